package com.raltetix.mvagent.module.device.wake;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Started by WakeController.wakeScreen while the screen is off. Its window flags turn the screen
 * on, show it over the lock screen and dismiss the keyguard; WakeScreenHandler finishes it a moment
 * later.
 */
public class MVWakeScreen extends Activity {
	private static final long FINISH_DELAY = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		new WakeScreenHandler(this).sendEmptyMessageDelayed(0, FINISH_DELAY);
	}
}
