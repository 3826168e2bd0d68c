/*
 * Walks a new user from the launch intent through the EULA, login and access code screens,
 * building each started activity and tapping its views. start follows finishing activities to the
 * first one that stays open. login agrees to the EULA on top of start. pin types on the number
 * keyboard and moves on when another access code screen is started. next and build turn the
 * application's next started intent into a visible activity, idling the main looper around it.
 * waitForNext polls while a worker thread talks to the server, and each test gets its own server
 * and push binding.
 */
package com.raltetix.mvagent.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import com.raltetix.common.misc.CryptoUtil;
import com.raltetix.mvagent.StartAppTest;
import com.raltetix.mvagent.ui.activity.eula.EULAActivity;
import com.raltetix.mvagent.ui.activity.intro.IntroActivity;
import com.raltetix.mvagent.ui.activity.keyboard.RSNumberKeyboard;
import com.raltetix.mvagent.ui.activity.login.LoginActivity;
import com.raltetix.mvagent.ui.activity.setting.AccessCodeSetting;
import com.raltetix.mvagent1.R;
import com.sun.net.httpserver.HttpServer;

import webserver.WebServerTest;

/**
 * J2 EULA, J3 Login and J4 Access code from the start (the launcher activity), as a new user goes
 * through them, against the replacement web server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScreensTest {

	private HttpServer http;
	private Application app;

	@Before
	public void startServer() throws Exception {
		http = WebServerTest.startServer();
		StartAppTest.setWebServer("http://127.0.0.1:" + http.getAddress().getPort());
		app = RuntimeEnvironment.getApplication();
		WebServerTest.bindPush(app);
	}

	@After
	public void stopServer() {
		http.stop(0);
	}

	@Test
	public void eulaUnlocksAgreeAndOpensLogin() throws Exception {
		Activity eula = start();
		assertTrue(eula instanceof EULAActivity);
		View agree = eula.findViewById(R.id.id_agree_button);
		// Agree stays disabled until both the usage and the security box are ticked; either alone
		// is not enough.
		assertFalse(agree.isEnabled());
		eula.findViewById(R.id.id_usage_agree).performClick();
		assertFalse(agree.isEnabled());
		eula.findViewById(R.id.id_secure_agree).performClick();
		assertTrue(agree.isEnabled());
		agree.performClick();
		assertTrue(app.getSharedPreferences("raltetix_mvagent_setting", 0).getBoolean("reg_key_setting_eula", false));
		assertTrue(next() instanceof LoginActivity);
	}

	@Test
	public void loginOffersTheGoogleAccounts() throws Exception {
		Activity login = login();
		// No Google account: the add-account button opens the system screen.
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_id_not).getVisibility());
		login.findViewById(R.id.button_agree_ex).performClick();
		// getNextStartedActivity also takes the add-account intent off the queue, so the next()
		// calls below do not meet it.
		assertEquals(Settings.ACTION_ADD_ACCOUNT, shadowOf(app).getNextStartedActivity().getAction());

		// An account of another type is not offered: with it and one Google account, only the
		// Google address is shown.
		shadowOf(AccountManager.get(app)).addAccount(new Account("other@example.com", "com.example"));
		shadowOf(AccountManager.get(app)).addAccount(new Account("one@gmail.com", "com.google"));
		// login() builds a fresh screen after each change, so each check is on a screen set up
		// with the accounts present at that point.
		login = login();
		assertEquals("one@gmail.com", ((TextView) login.findViewById(R.id.user_email)).getText().toString());

		shadowOf(AccountManager.get(app)).addAccount(new Account("two@gmail.com", "com.google"));
		login = login();
		// With two Google accounts the addresses become radio buttons, one per account, and the
		// second is chosen.
		RadioGroup group = (RadioGroup) login.findViewById(R.id.layout_user_email);
		assertEquals(2, group.getChildCount());
		((RadioButton) group.getChildAt(1)).performClick();
		login.findViewById(R.id.button_agree).performClick();
		assertTrue(next() instanceof AccessCodeSetting);
		assertEquals("two@gmail.com", ((com.raltetix.mvagent.ui.activity.MVAbstractActivity) login).getAttributeOr("extra_key_email", null));
	}

	@Test
	public void accessCodeLogsInAndStoresTheCode() throws Exception {
		shadowOf(AccountManager.get(app)).addAccount(new Account("one@gmail.com", "com.google"));
		// The first pin starts on the login screen, passes it to reach the access code screen, and
		// returns the next access code screen started after OK.
		Activity code = pin(login(), "1234");
		Activity confirm = pin(code, "1235");
		assertTrue(confirm instanceof AccessCodeSetting);
		assertEquals(app.getString(R.string.access_code_fail), ((TextView) confirm.findViewById(R.id.desc)).getText().toString());
		// The matching code leads on through the server, so the next screen comes from
		// waitForNext, not from pin.
		pin(confirm, "1234");
		Activity intro = waitForNext(confirm);
		assertTrue(intro instanceof IntroActivity);
		String stored = app.getSharedPreferences("raltetix_mvagent_reg_device_info", 0).getString("reg_key_device_access_code", null);
		// The code is not stored in plain form: the stored value differs from 1234, yet
		// CryptoUtil.decrypt gives 1234 back.
		assertNotEquals("1234", stored);
		assertEquals("1234", CryptoUtil.decrypt(stored));
	}

	@Test
	public void accessCodeShowsTheNetworkError() throws Exception {
		shadowOf(AccountManager.get(app)).addAccount(new Account("one@gmail.com", "com.google"));
		// The empty pin types nothing and only presses OK on the screen the first pin returned.
		Activity confirm = pin(pin(login(), "1234"), "");
		// Stopping the server before the matching code is entered leaves the request made for it
		// nothing to connect to.
		http.stop(0);
		pin(confirm, "1234");
		// Polls for up to 20 seconds of wall time, advancing the main looper 50 ms and sleeping 50
		// ms per turn, since the request runs on a real thread.
		for(long end = System.currentTimeMillis() + 20000; ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// The server out of reach: the detail of the error WebServerApi raises (10102) is shown.
		assertEquals("ERROR_SOCKET", ShadowToast.getTextOfLatestToast());
	}

	/** The launcher activity, and the ones it opens while it finishes, as Android does. */
	private Activity start() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = build(launch);
		// Each activity that finishes during setup is replaced by the one it started, until one
		// stays open or nothing more was started.
		for(Activity after; screen.isFinishing() && (after = next()) != null; ) {
			screen = after;
		}
		return screen;
	}

	/** From the start through the EULA to the login screen. */
	private Activity login() throws Exception {
		Activity eula = start();
		// When the start lands on another screen, that screen is returned as it is, with no taps.
		if(!(eula instanceof EULAActivity)) {
			return eula;
		}
		eula.findViewById(R.id.id_usage_agree).performClick();
		eula.findViewById(R.id.id_secure_agree).performClick();
		eula.findViewById(R.id.id_agree_button).performClick();
		return next();
	}

	/** Types the digits on the screen's RSNumberKeyboard and presses its OK key, as a finger would. */
	private Activity pin(Activity screen, String digits) throws Exception {
		// From the login screen, its agree button leads to the first access code screen before
		// anything is typed.
		if(screen instanceof LoginActivity) {
			screen.findViewById(R.id.button_agree).performClick();
			screen = next();
		}
		RSNumberKeyboard keyboard = (RSNumberKeyboard) screen.findViewById(R.id.rskeyboard);
		for(char c : digits.toCharArray()) {
			// Digits 1 to 9 map to slots 0 to 8 and 0 maps to slot 10; any other character gives a
			// slot outside the keypad.
			press(keyboard, c == '0' ? 10 : c - '1');
		}
		press(keyboard, 11);
		shadowOf(Looper.getMainLooper()).idle();
		// Only a started AccessCodeSetting is taken off the queue and built here; any other
		// started screen stays queued for waitForNext or next.
		Intent started = shadowOf(app).peekNextStartedActivity();
		return started != null && AccessCodeSetting.class.getName().equals(started.getComponent().getClassName()) ? next() : screen;
	}

	/** Key slots left to right, top to bottom: 1 to 9, then backspace, 0 and OK (slot 9 is backspace, 10 is 0, 11 is OK). */
	private static void press(View keyboard, int slot) {
		// The keyboard is treated as a 3 by 4 grid, and each touch lands in a cell's centre: slot
		// 11 on a 300 by 400 keyboard is column 2, row 3, so x = 2.5 * 100 = 250 and y = 3.5 * 100
		// = 350. The sizes are nonzero only once the view is laid out, which build's visible()
		// provides.
		float x = (slot % 3 + 0.5f) * keyboard.getWidth() / 3, y = (slot / 3 + 0.5f) * keyboard.getHeight() / 4;
		long now = SystemClock.uptimeMillis();
		// A down and an up 50 ms later at the same point make one tap.
		keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Lets the screen's worker talk to the server, answering the dialog it shows with its button, until it opens the next screen. */
	private Activity waitForNext(Activity screen) throws Exception {
		for(long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			// Any showing dialog is answered with its first visible button on each turn.
			if(dialog != null && dialog.isShowing()) {
				clickFirstButton(dialog.getWindow().getDecorView());
			}
			// peek leaves the intent queued so next() can take and build it.
			if(shadowOf(app).peekNextStartedActivity() != null) {
				return next();
			}
		}
		throw new AssertionError("no next screen");
	}

	/**
	 * Depth-first in child order; performClick returns false for a button with no click listener,
	 * and the search then goes on to the next button.
	 */
	private static boolean clickFirstButton(View view) {
		if(view instanceof android.widget.Button && view.getVisibility() == View.VISIBLE) {
			return view.performClick();
		}
		if(view instanceof ViewGroup) {
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if(clickFirstButton(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	private Activity next() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(app).getNextStartedActivity();
		// Null when nothing was started, which ends the loop in start.
		return next == null ? null : build(next);
	}

	private static Activity build(Intent intent) throws Exception {
		// The class is loaded from the intent's component name, so only intents naming an activity
		// class can be built.
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}
}
