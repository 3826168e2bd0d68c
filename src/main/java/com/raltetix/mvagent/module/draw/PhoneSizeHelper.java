package com.raltetix.mvagent.module.draw;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * <pre>
 * 
 * 폰 기기일 때 포인터 크기를 제공해 주는 클래스
 * 
 * </pre>
 */
public final class PhoneSizeHelper {

	/** pointer 의 사이즈 **/
	private static int				pointerSize		= 0;

	private static PhoneSizeHelper	instance		= null;

	/**
	 * 어플리케이션 컨텍스트
	 */
	private Context					mContext		= null;

	/**
	 * 디폴트 생성자. 외부에서 생성을 하지 못하도록 조작한다.
	 */
	private PhoneSizeHelper() {
	}

	private PhoneSizeHelper(final Context context) {
		mContext = context;
	}

	/**
	 * 싱글톤 객체를 리턴한다.
	 * 
	 * @param context 어플리케이션 컨텍스트
	 * @return 싱글톤 객체
	 */
	public static PhoneSizeHelper getInstance(final Context context) {
		// A later non-null context replaces the stored one. A null context keeps whatever was
		// stored, which may be none.
		if (instance == null) {
			if (context != null) {
				instance = new PhoneSizeHelper(context);
			} else {
				instance = new PhoneSizeHelper();
			}
		}

		if (context != null) {
			instance.mContext = context;
		}

		return instance;
	}

	/**
	 * 객체를 닫는다.
	 */
	@SuppressWarnings("unused")
	private static final void close() {
		instance = null;
	}

	/**
	 * pointer 의 사이즈를 설정한다. 0 이하이면 38 로 설정한다.
	 * 
	 * @param size pointer 의 사이즈
	 */
	private static final void setPointerSize(final int size) {
		if (size <= 0)
			pointerSize = 38;
		else
			pointerSize = size;
	}

	/**
	 * pointer 의 사이즈를 반환한다.
	 * 
	 * @return pointer 의 사이즈
	 */
	public final static int getPointerSize() {
		// This is 0 until setPointerSize runs, and it is shared by all instances.
		return pointerSize;
	}

	/**
	 * 전화 기능이 있는 기기인지 확인한다.
	 * 
	 * @return 전화 기능이 있으면 true
	 */
	private final boolean isPhoneDevice() {
		final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

		return (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
	}

	/**
	 * Method Description : 기기가 폰인지 파악하고 폰이면 해당 사이즈를 리턴한다.
	 * 
	 * @return 폰이 아니면 0 , Phone이면 사이즈
	 */
	public final int getSizeIfPhone() {
		final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

		// Devices with no voice radio report PHONE_TYPE_NONE and get 0.
		final boolean b = (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);

		if (b) {
			// Casting to short cuts off sizes above 32767.
			return (short) pointerSize;
		} else {
			return 0;
		}
	}

}
