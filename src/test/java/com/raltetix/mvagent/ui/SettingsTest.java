/*
 * Opens each settings activity directly with Robolectric against a server started for each test
 * and a user logged in by WebServerTest. Each test taps the screen's views, then checks the
 * outcome both on screen and by asking the server again through WebServerApi requests. finishTask
 * is the shared step after any action that starts the screen's worker: it joins the worker read
 * from MVAbstractActivity, then idles the main looper so the results the worker posted reach the
 * views. pcs reads the server's PC list for the current user. The test that changes the
 * AgentManager singleton puts its state back in a finally block.
 */
package com.raltetix.mvagent.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.raltetix.mvagent.AgentManager;
import com.raltetix.mvagent.config.AccountInfo;
import com.raltetix.mvagent.config.PcInfo;
import com.raltetix.mvagent.ui.activity.MVAbstractActivity;
import com.raltetix.mvagent.ui.activity.login.LoginActivity;
import com.raltetix.mvagent.ui.activity.setting.ConnectTypeSetting;
import com.raltetix.mvagent.ui.activity.setting.NickSetting;
import com.raltetix.mvagent.ui.activity.setting.PcControlSetting;
import com.raltetix.mvagent.ui.activity.setting.PcInfoDetail;
import com.raltetix.mvagent.ui.activity.setting.ResetDevice;
import com.raltetix.mvagent1.R;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.CodedException;
import unnamed.UserService;
import unnamed.WebServerApi;

import webserver.WebServerTest;

/**
 * The settings screens (J7 to J11) as activities against the replacement web server, logged in through the app's AccountSession.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private static final String EMAIL = "someone@example.com";
	private HttpServer http;
	private UserService user;

	@Before
	public void login() throws Exception {
		http = WebServerTest.startServer();
		user = WebServerTest.login(EMAIL);
	}

	@After
	public void stop() {
		http.stop(0);
	}

	/** Waits for the activity's worker task and delivers its messages on the main thread. */
	public static void finishTask(Activity activity) throws Exception {
		// The worker is a private field of MVAbstractActivity, read by reflection; renaming it
		// there breaks every test here.
		Field f = MVAbstractActivity.class.getDeclaredField("workerThread");
		f.setAccessible(true);
		Thread worker = (Thread) f.get(activity);
		if (worker != null) {
			// Waits at most 10 seconds and does not fail on a timeout; the assertions after it
			// then see whatever the worker has done so far.
			worker.join(10000);
		}
		// Without this, the messages the worker posted stay queued on the main looper and the
		// views do not change.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private List<PcInfo> pcs() throws Exception {
		// Request 9 with the user's id and key; its response extras hold the PC list under
		// response_key_pc_list, and the security flag read in another test.
		return (List<PcInfo>) WebServerApi.getInstance().createSimpleRequest(9, new String[] {user.getUserId(), user.getUserKey()})
				.getExtras().get("response_key_pc_list");
	}

	@Test
	public void nickSettingRenamesThePhone() throws Exception {
		NickSetting screen = Robolectric.buildActivity(NickSetting.class).setup().get();
		((EditText) screen.findViewById(R.id.newNick)).setText("Kitchen phone");
		screen.findViewById(R.id.saveButton).performClick();
		finishTask(screen);
		// Logging in again before the check makes it rest on the saved value; the new nickname
		// comes back through getCompany.
		user.setAutoLogin(RuntimeEnvironment.getApplication(), EMAIL, false);
		assertEquals("Kitchen phone", user.getCompany());
	}

	@Test
	public void connectTypeSettingTogglesUsb() throws Exception {
		// USB and Wi-Fi on (request 3), then USB switched off on the screen: Wi-Fi stays, so the agent keeps its state.
		user.saveConnectType(user.getHashCode(), user.getUserNo(), "2", "3");
		ConnectTypeSetting screen = Robolectric.buildActivity(ConnectTypeSetting.class).setup().get();
		// The screen loads its current setting through its worker, so both rows are checked only
		// after the task ends.
		finishTask(screen);
		CheckedTextView usb = (CheckedTextView) screen.findViewById(R.id.usbConnect);
		assertTrue(usb.isChecked() && ((CheckedTextView) screen.findViewById(R.id.wifiConnect)).isChecked());
		// Tapping the row toggles the USB check mark.
		screen.findViewById(R.id.id_layout_usb).performClick();
		assertFalse(usb.isChecked());
		screen.findViewById(R.id.saveButton).performClick();
		finishTask(screen);
		user.setAutoLogin(RuntimeEnvironment.getApplication(), EMAIL, false);
		assertEquals(2, user.getConnectType());
	}

	@Test
	public void pcControlSettingListsAndSwitchesSecurity() throws Exception {
		// Request 6 is sent with the key, name, label and OS of one PC, after which the screen
		// lists exactly one PC.
		WebServerApi.getInstance().createSimpleRequest(6, new String[] {user.getUserId(), user.getUserKey(), "pc1", "DESKTOP-1", "Office", "Windows 11"});
		PcControlSetting screen = Robolectric.buildActivity(PcControlSetting.class).setup().get();
		finishTask(screen);
		assertEquals(1, ((ListView) screen.findViewById(R.id.pcView)).getAdapter().getCount());
		CheckBox security = (CheckBox) screen.findViewById(R.id.usePC);
		// The starting value is read first, so the test holds whichever way security starts.
		boolean was = security.isChecked();
		screen.findViewById(R.id.id_layout_reg_pc).performClick();
		finishTask(screen);
		assertEquals(!was, security.isChecked());
		// The server's flag, read back through request 9, follows the check box.
		assertEquals(!was, WebServerApi.getInstance().createSimpleRequest(9, new String[] {user.getUserId(), user.getUserKey()})
				.getExtras().get("response_key_use_pc_security"));
	}

	@Test
	public void pcControlSettingRegistersTheConnectedPc() throws Exception {
		// A viewer connected from an unregistered PC, as AgentManager holds it during a session (state 1165).
		AccountInfo account = new AccountInfo();
		account.email = EMAIL;
		account.pcInfo = new PcInfo("DESKTOP-1", "pc1", "Windows 11", "", "");
		account.pcInfo.pcLabel = "Office";
		AgentManager.getInstance().getDeviceInfo().setAccountInfo(account);
		// The state is a private field of the AgentManager singleton, forced by reflection; the
		// finally block restores it and clears the account so later tests do not inherit them.
		Field state = AgentManager.class.getDeclaredField("state");
		state.setAccessible(true);
		int was = state.getInt(AgentManager.getInstance());
		state.setInt(AgentManager.getInstance(), 1165);
		try {
			PcControlSetting screen = Robolectric.buildActivity(PcControlSetting.class).setup().get();
			finishTask(screen);
			// The register button is expected to put the PC from the account info on the server,
			// where it becomes the first entry.
			screen.findViewById(R.id.id_button_reg_pc).performClick();
			finishTask(screen);
			assertEquals("pc1", pcs().get(0).pcKey);
			assertEquals(1, ((ListView) screen.findViewById(R.id.pcView)).getAdapter().getCount());
		} finally {
			state.setInt(AgentManager.getInstance(), was);
			AgentManager.getInstance().getDeviceInfo().setAccountInfo(null);
		}
	}

	@Test
	public void pcInfoDetailRenamesAndDeletes() throws Exception {
		WebServerApi.getInstance().createSimpleRequest(6, new String[] {user.getUserId(), user.getUserKey(), "pc1", "DESKTOP-1", "Office", "Windows 11"});
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PcInfoDetail.class);
		open.putExtra("extra_key_setting_pc_info_detail_key", "pc1");
		open.putExtra("extra_key_setting_pc_info_detail_pclabel", "Office");
		open.putExtra("extra_key_setting_pc_info_detail_name", "DESKTOP-1");
		open.putExtra("extra_key_setting_pc_info_detail_os", "Windows 11");
		PcInfoDetail screen = Robolectric.buildActivity(PcInfoDetail.class, open).setup().get();
		// The first tap of editButton leads to the label being edited, the second saves the label
		// typed in between.
		screen.findViewById(R.id.editButton).performClick();
		((EditText) screen.findViewById(R.id.pcLabel)).setText("Study");
		screen.findViewById(R.id.editButton).performClick();
		finishTask(screen);
		assertEquals("Study", pcs().get(0).pcLabel);
		// Result code 1 follows a rename and 2 a delete, read from the activity's shadow.
		assertEquals(1, shadowOf(screen).getResultCode());

		// delete asks no confirmation on this screen
		screen.findViewById(R.id.deleteButton).performClick();
		finishTask(screen);
		assertTrue(pcs().isEmpty());
		assertEquals(2, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void serverErrorShowsItsMessage() throws Exception {
		// The device reset on the server meanwhile: the PC list (request 9) gets 991, shown as its web_msg_* text.
		WebServerApi.getInstance().createSimpleRequest(10, new String[] {user.getUserId(), user.getUserKey()});
		PcControlSetting screen = Robolectric.buildActivity(PcControlSetting.class).setup().get();
		finishTask(screen);
		// The toast holds the message text, a line break and the code in brackets.
		assertEquals(screen.getString(R.string.web_msg_error_request_data_not_found) + "\n[991]", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetDeviceResetsAndReturnsToLogin() throws Exception {
		// The id is taken before the reset, which the test then shows emptying the stored email.
		String key = user.getUserId();
		ResetDevice screen = Robolectric.buildActivity(ResetDevice.class, new Intent(RuntimeEnvironment.getApplication(), ResetDevice.class)
				.putExtra("extra_key_reset_device", false)).setup().get();
		screen.findViewById(R.id.button_reset_setting).performClick();
		// The reset first asks for confirmation in a dialog, answered through its accept button.
		ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
		finishTask(screen);
		assertEquals("", screen.getSharedPreferences("raltetix_mvagent_reg_device_info", 0).getString("reg_key_device_email", ""));
		// A second dialog follows the reset; its confirm button opens the login screen.
		Dialog done = ShadowDialog.getLatestDialog();
		done.findViewById(R.id.confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		try {
			// Asking for the PC list afterwards has to end in a CodedException with a code other
			// than 100; getting a response reaches fail.
			WebServerApi.getInstance().createSimpleRequest(9, new String[] {key, EMAIL});
			fail("the reset device is still on the server");
		} catch (CodedException e) {
			assertNotEquals(100, e.getCode());
		}
	}
}
