package com.raltetix.mvagent.module.draw;

/**
 * <pre>
 * ====================
 * ToolType
 * 
 * 이 클래스는 Drawing tool type을 나열해두었다.
 * 
 * 
 * </pre>
 */
public final class ToolType 
{
	/** 펜 설정 */
	public static final int	TOOL_1 = 1;
	/** 마우스 설정 */
	public static final int	TOOL_2 = 2;
	/**
	 * LaserPointer sets type 5 and HighlightPen sets 6, matching TOOL_5 and TOOL_6. FreeLine's
	 * type 0 has no constant here.
	 */
	public static final int	TOOL_3 = 3;
	/** 도형 툴 */
	public static final int	TOOL_4 = 4;
	/** 레이저포인터 */
	public static final int	TOOL_5 = 5;
	/** 형광펜 */
	public static final int	TOOL_6 = 6;
	public static final int	TOOL_7 = 7;
	public static final int	TOOL_8 = 8;
	public static final int	TOOL_9 = 9;
	public static final int	TOOL_23 = 23;
}
