package com.raltetix.mvagent.module.draw;

/**
 * <pre>
 * ===================
 * ShortPoint
 * 
 * short 형의 x 와 y 좌표를 설정 및 제공하기 위해서 만들어진 클래스...
 * 
 * 
 * </pre>
 */
public final class ShortPoint {

	/** x 좌표 */
	private short	x;
	/** y 좌표 */
	private short	y;

	/**
	 * 0으로 초기화된 기본 생성자
	 */
	public ShortPoint() {
		x = 0;
		y = 0;
	}

	/**
	 * 생성자
	 * 
	 * @param tx x 값
	 * @param ty y 값
	 */
	public ShortPoint(final short tx, final short ty) {
		x = tx;
		y = ty;
	}

	/**
	 * 새로운 좌표로 새로 설정한다.
	 * 
	 * @param tx x 값
	 * @param ty y 값
	 */
	public final void set(final short tx, final short ty) {
		// The point changes in place, so every holder of this instance sees the new coordinates.
		this.x = tx;
		this.y = ty;
	}

	public final short getX() {
		return x;
	}

	public final short getY() {
		return y;
	}
}
