/*
 * Checks whether one manufacturer's own input method is present, and broadcasts a USB HID keyboard
 * state of 1 or 0 as a sticky intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

public final class UsbKeyboardHelper {
	private static final String SAMSUNG_IME_PACKAGE = "com.sec.android.inputmethod";
	private static final String SAMSUNG_KEYPAD_SUFFIX = ".SamsungKeypad";
	public static final Object SAMSUNG_KEYPAD_COMPONENT = SAMSUNG_IME_PACKAGE +"/"+ SAMSUNG_KEYPAD_SUFFIX;

	private static final String ACTION_USB_HID_KEYBOARD_EVENT = "android.intent.action.USBHID_KEYBOARD_EVENT";
	private static final String EXTRA_DEVICE_STATE = "android.intent.extra.device_state";

	private static final int STATE_ON = 1;
	private static final int STATE_OFF = 0;

	public static boolean isSamsungKeypadInstalled(Context context)
	{
		// True only when the manufacturer string matches (ignoring case), the API level is at
		// least 16 and the input method package is installed. The checks short-circuit, so the
		// package lookup runs only when the first two pass.
		return (Build.MANUFACTURER.equalsIgnoreCase("samsung")) && (Build.VERSION.SDK_INT >= 16) && (isPackageInstalled(context, "com.sec.android.inputmethod")); }

	/**
	 * Always returns true; a broadcast gives no delivery result to check.
	 */
	private static boolean sendStateOn(Context context) {
		sendKeyboardState(context, 1);
		return true;
	}

	private static boolean sendStateOff(Context context) {
		sendKeyboardState(context, 0);
		return true;
	}

	/**
	 * getApplicationInfo throws NameNotFoundException for an absent package; the exception is
	 * logged at info level and false is returned.
	 */
	private static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getApplicationInfo(packageName, 128);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			Logger2.info(e.toString());
		}
		return false;
	}

	private static void sendKeyboardState(Context context, int state) {
		// The action and extra names are repeated here as literals equal to the class constants,
		// so change both together. A sticky broadcast remains after sending, so receivers
		// registered later still get the last state. Sending one needs the BROADCAST_STICKY
		// permission.
		Intent intent = new Intent("android.intent.action.USBHID_KEYBOARD_EVENT");
		intent.addFlags(536870912);
		intent.putExtra("android.intent.extra.device_state", state);

		context.sendStickyBroadcast(intent);
	}
}
