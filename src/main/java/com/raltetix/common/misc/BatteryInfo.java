package com.raltetix.common.misc;

/**
 * 기기의 Battery 상태를 저장하기 위해 구현된 클래스
 */
public final class BatteryInfo
{
	/** Battery Plugged 미지정 */
    public static final int BATTERY_PLUGGED_NONE			= 0x00000000;
	/** AC 전원 연결 */
    public static final int BATTERY_PLUGGED_AC			= 0x00000001;
	/** USB 연결 */
    public static final int BATTERY_PLUGGED_USB			= 0x00000002;

	/** 현재 상태 불명 */
	public static final int BATTERY_STATUS_UNKNOWN			= 0x00000001;
	/** 현재 충전 중 */
	public static final int BATTERY_STATUS_CHARGING		= 0x00000002;
	/** 현재 충전되지 않는 중 */
	public static final int BATTERY_STATUS_DISCHARGING		= 0x00000003;
	/** 충전 기기가 연결 되었으나 계속 방전되는 상태 */
	public static final int BATTERY_STATUS_NOT_CHARGING	= 0x00000004;
	/** Battery가 가득찬 상태 */
	public static final int BATTERY_STATUS_FULL			= 0x00000005;

	/** 현재 얼마나 충전되어 있는지 0~100의 값 */
	public int					level;
	/** 현재 상태 미리 정의된 정수 값 */
	public int					status;
	/** ex)Li-ion */
	public String				technology;
	/** Battery 전압 ex)3.414 */
	public String				voltage; 
	/** ex)33.2 */
	public String				temperature;
	/** 현재 연결 상태 */
	public int					plugged;
	
	final SystemStatusMonitor owner;
	
	/**
	 * 생성자. Battery 상태를 초기화한다.
	 */
	public BatteryInfo(SystemStatusMonitor owner) {
		this.owner	 = owner;
		// -1 means no broadcast has arrived yet; it matches none of the constants above.
		level		= -1;
		status		= -1;
		// Strings start empty, not null. technology can later become null when a broadcast lacks
		// that extra.
		technology	= "";
		voltage		= "";
		temperature	= "";
		plugged = -1;
	}
}
