/*
 * Drives the main screens on Robolectric against a web server started for each test on a local
 * port. Setup logs a user in and marks the EULA agreed; each test then builds SplashActivity and
 * follows the activity it starts to ConnectWait. From there the test taps views and follows
 * further started activities through the static helper next. Each step idles the main looper so
 * posted work and startActivity calls land before the assertions read them. The server and the web
 * system property last for one test and are removed in stop.
 */
package com.raltetix.mvagent.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltetix.android.push.service.RSPushService;
import com.raltetix.common.misc.BundleUtil;
import com.raltetix.mvagent.ConnectionInfo;
import com.raltetix.mvagent.StartAppTest;
import com.raltetix.mvagent.WifiSessionTest;
import com.raltetix.mvagent.ui.activity.splash.SplashActivity;
import com.raltetix.mvagent.ui.activity.connect.ConnectWait;
import com.raltetix.mvagent.ui.activity.info.DetailInfoActivity;
import com.raltetix.mvagent.ui.activity.intro.IntroActivity;
import com.raltetix.mvagent.ui.activity.intro.OneFlingGallery;
import com.raltetix.mvagent.ui.activity.setting.AccessCodeSetting;
import com.raltetix.mvagent.ui.dialog.MVFeatureActivity;
import com.raltetix.mvagent1.R;
import com.sun.net.httpserver.HttpServer;

import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import unnamed.DeviceInfo;
import unnamed.UserService;
import webserver.WebServer;

/**
 * J6 ConnectWait and J13 MVFeatureActivity, reached as a logged-in user reaches them: through SplashActivity,
 * with the replacement web server in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Also the text menuDetailInfoShowsEmail looks for among the detail screen's texts.
	 */
	static final String EMAIL = "someone@example.com";
	private HttpServer http;
	private Application app;

	@Before
	public void login() throws Exception {
		// The port actually bound is read back from the server's address below, so nothing depends
		// on a fixed port.
		http = new WebServer("127.0.0.1:1883", "", null).start(0);
		System.setProperty("web", "http://127.0.0.1:" + http.getAddress().getPort());
		StartAppTest.setWebServer();
		app = RuntimeEnvironment.getApplication();
		// Any bindService with this intent is answered with the binder of an RSPushService built
		// and created here.
		Intent push = new Intent(app, RSPushService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(push, new ComponentName(app, RSPushService.class),
				Robolectric.buildService(RSPushService.class, push).create().get().onBind(push));
		// The same address is handed straight to WebServerApi as well as kept in the property.
		unnamed.WebServerApi.getInstance().setServerAddress(System.getProperty("web"));
		// Logged in and the email stored, as the access code screen leaves them.
		UserService user = DeviceInfo.getCurrentUser() != null ? DeviceInfo.getCurrentUser() : DeviceInfo.createUser();
		user.setAutoLogin(app, EMAIL, false);
		user.removeCredential(app, EMAIL);
		shadowOf(Looper.getMainLooper()).idle();
		// The EULA is marked agreed under the file and key the EULA screen writes (ScreensTest
		// checks it), so the start goes past it; commit writes synchronously, before any screen is
		// built.
		app.getSharedPreferences("raltetix_mvagent_setting", Context.MODE_PRIVATE).edit().putBoolean("reg_key_setting_eula", true).commit();
	}

	@After
	public void stop() {
		// Cleared so this test's server address does not reach a later test.
		System.clearProperty("web");
		http.stop(0);
	}

	/** The next activity started, built, set up and focused, as Android would. */
	static <T extends Activity> T next(Application app, Class<T> type) {
		// Idles first so a startActivity posted by the last tap is recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Fails on the wrong screen; with no started activity at all, intent is null and the test
		// stops on a NullPointerException instead.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The window gains focus once shown, as on a device (guides attach then).
		T screen = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
		// Runs the work the setup and focus change posted before the caller looks at the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private ConnectWait connectWait() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		return next(app, ConnectWait.class);
	}

	/**
	 * Opens the menu and taps the item whose shown text equals the title string, so the match does
	 * not depend on item order; every child of the menu layout must hold a menu_text TextView, and
	 * no match ends in an AssertionError.
	 */
	private static void clickMenuItem(Activity screen, int title) {
		screen.findViewById(R.id.menu_button).performClick();
		ViewGroup menu = (ViewGroup) screen.findViewById(R.id.id_menu_layout);
		for(int i = 0; i < menu.getChildCount(); i++) {
			TextView item = (TextView) menu.getChildAt(i).findViewById(R.id.menu_text);
			if(item.getText().toString().equals(screen.getString(title))) {
				item.performClick();
				return;
			}
		}
		throw new AssertionError("no menu item " + screen.getString(title));
	}

	@Test
	public void connectWaitStateAndTabs() {
		ConnectWait screen = connectWait();
		assertFalse(((TextView) screen.findViewById(R.id.connectState)).getText().length() == 0);
		// The guide overlay (first run) covers the tabs until its close button is tapped.
		assertTrue(screen.isGuideShowing());
		View close = null;
		// The guide is its own window, so its close button is searched among the views added to
		// the window manager; the last TextView with the close text wins, and close stays null if
		// there is none.
		for(View overlay : ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews()) {
			close = overlay instanceof TextView && screen.getString(R.string.guide_close).equals(((TextView) overlay).getText().toString()) ? overlay : close;
		}
		close.performClick();
		assertFalse(screen.isGuideShowing());
		screen.findViewById(R.id.usageButton).performClick();
		ViewGroup usage = (ViewGroup) screen.findViewById(R.id.usagelayout);
		assertEquals(View.VISIBLE, usage.getVisibility());
		assertEquals(8, usage.getChildCount());
		// Opening the settings tab hides the usage one, so only one tab layout shows at a time.
		screen.findViewById(R.id.settingButton).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.settinglayout).getVisibility());
		assertEquals(View.GONE, usage.getVisibility());
	}

	@Test
	public void connectedViewShowsThePcAndConnectionIcon() throws Exception {
		// Wi-Fi on (connect type 2), as ConnectTypeSetting saves it.
		UserService user = DeviceInfo.getCurrentUser();
		user.saveConnectType(user.getHashCode(), user.getUserNo(), "2", "2");
		ConnectWait screen = connectWait();
		StartAppTest.startService(app);
		// The agent is started and awaited in its first state before the viewer socket connects to
		// its Wi-Fi port.
		WifiSessionTest.awaitState(1162);
		try (Socket viewer = new Socket("127.0.0.1", ConnectionInfo.getInstance().getWifiPort())) {
			// Connecting moves the agent on to 1165; idling then lets the screen show the new
			// state.
			WifiSessionTest.awaitState(1165);
			shadowOf(Looper.getMainLooper()).idle();
			String way = BundleUtil.getConnectTypeName(ConnectionInfo.getInstance().getConnectedType());
			assertEquals(String.format(screen.getString(R.string.notification_status), "PC", way),
					((TextView) screen.findViewById(R.id.connectState)).getText().toString());
			assertEquals(View.VISIBLE, screen.findViewById(R.id.id_connect_state).getVisibility());
		}
		// Leaving the try block closes the socket; waiting for the agent's following state keeps
		// the session from running into the next test.
		WifiSessionTest.awaitState(1160);
	}

	@Test
	public void menuTutorialGoesOnToConnectWait() {
		clickMenuItem(connectWait(), R.string.title_tutorial);
		IntroActivity intro = next(app, IntroActivity.class);
		// The extra is added to the started intent and the intro rebuilt with it, so this instance
		// runs with the flag set.
		intro.getIntent().putExtra("extra_key_tutorial_bugtton_type", true);
		intro = Robolectric.buildActivity(IntroActivity.class, intro.getIntent()).setup().get();
		// Five taps of the intro button take it to its end, where it finishes and starts
		// ConnectWait.
		for(int i = 0; i < 5; i++) {
			intro.findViewById(R.id.intro_button).performClick();
		}
		assertTrue(intro.isFinishing());
		next(app, ConnectWait.class);
	}

	@Test
	public void menuDetailInfoShowsEmail() {
		clickMenuItem(connectWait(), R.string.menu_text_detail_info);
		StringBuilder texts = new StringBuilder();
		StartAppTest.collectTexts(next(app, DetailInfoActivity.class).getWindow().getDecorView(), texts);
		// The collected texts are the failure message, so a miss shows what the screen did
		// display.
		assertTrue(texts.toString(), texts.toString().contains(EMAIL));
	}

	@Test
	public void menuAccessCodeOpensItsChange() {
		clickMenuItem(connectWait(), R.string.common_state_access_code_change);
		assertTrue(next(app, AccessCodeSetting.class).getIntent().getBooleanExtra("extra_key_access_code_change", false));
	}

	@Test
	public void helpOpensFeatureGalleryOneItemPerFling() {
		ConnectWait screen = connectWait();
		screen.findViewById(R.id.help_button).performClick();
		MVFeatureActivity feature = next(app, MVFeatureActivity.class);
		OneFlingGallery gallery = (OneFlingGallery) feature.findViewById(R.id.introgallery);
		assertEquals(0, gallery.getSelectedItemPosition());
		long now = SystemClock.uptimeMillis();
		// A leftward fling from x 400 to 50 at -5000 pixels per second; despite the speed, the
		// selection moves by exactly one, from 0 to 1.
		gallery.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 100, 0), MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 100, 0), -5000, 0);
		assertEquals(1, gallery.getSelectedItemPosition());
	}
}
