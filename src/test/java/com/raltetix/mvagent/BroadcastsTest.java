package com.raltetix.mvagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import com.raltetix.ktuinput.service.InputEngineService;
import com.raltetix.srn.service.ScreenEngineService;
import com.sun.net.httpserver.HttpServer;

import unnamed.DeviceInfo;
import unnamed.Rc45Client;
import unnamed.ResultCodes;
import viewer.Viewer;
import webserver.WebServerTest;

/**
 * The broadcasts that drive MVService (J19, J21, J22, J23), sent as Android sends them, against the
 * replacement web server, on a phone on Wi-Fi at 127.0.0.1. The test plays Android's part: it runs
 * the MVService the app starts and destroys the one it stops, and fires the app's alarms.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BroadcastsTest {
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream requests = new ByteArrayOutputStream();
	private HttpServer http;
	private Application app;
	private ServiceController<MVService> service;
	private int created;

	@Before
	public void start() throws Exception {
		// A boot starts a fresh process: no screen of an earlier test attached, the keep-alive flag off.
		AgentManager.getInstance().setUiEventCallback(null);
		Rc45Client.verboseEnabled = false;
		System.setOut(new PrintStream(requests, true));
		http = WebServerTest.startServer();
		StartAppTest.setWebServer("http://127.0.0.1:" + http.getAddress().getPort());
		app = RuntimeEnvironment.getApplication();
		WebServerTest.bindPush(app);
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		StartAppTest.bindEngine(app, "com.raltetix.srn.service", ScreenEngineService.class);
		StartAppTest.bindEngine(app, "com.raltetix.ktuinput.service", InputEngineService.class);
		ShadowAlarmManager.setAutoSchedule(true);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
		WifiInfo address = ShadowWifiInfo.newInstance();
		shadowOf(address).setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(address);
	}

	@After
	public void stop() throws Exception {
		if (service != null) {
			service.destroy();
		}
		WifiSessionTest.awaitState(1160);
		http.stop(0);
		System.setOut(console);
		console.print(requests);
	}

	/** J21: a boot with a stored account registers (0, 1), starts MVService and reports where it waits (12). */
	@Test
	public void bootReportsStandby() throws Exception {
		storeAccount();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		await(() -> standbyOk() == 1);
		assertEquals(1162, AgentManager.getInstance().getState());
	}

	/** J21: a boot with no stored account does nothing. */
	@Test
	public void bootWithoutAccount() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		for (int i = 0; i < 20; i++) {
			turn();
		}
		assertEquals(0, created);
		assertEquals(1160, AgentManager.getInstance().getState());
	}

	/** J22: a network change while waiting stops MVService, and the RESTART alarm brings it back. */
	@Test
	public void networkChangeRestarts() throws Exception {
		storeAccount();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		await(() -> standbyOk() == 1);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await(() -> created == 2 && standbyOk() == 2);
	}

	/** J23: the Wi-Fi server stops and starts again on its broadcasts, and its address reaches the server. */
	@Test
	public void wifiServerBroadcasts() throws Exception {
		storeAccount();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		await(() -> standbyOk() == 1);
		int port = ConnectionInfo.getInstance().getWifiPort();
		app.sendBroadcast(new Intent(ServerControl.BROADCAST_ACTION_STOP_WIFI_SERVER).addCategory(app.getPackageName()));
		await(() -> !listening(port));
		app.sendBroadcast(new Intent(ServerControl.BROADCAST_ACTION_START_WIFI_SERVER).addCategory(app.getPackageName())
				.putExtra(ServerControl.EXTRA_KEY_CONNECT_TYPE, 2));
		await(() -> standbyOk() == 2 && listening(ConnectionInfo.getInstance().getWifiPort()));
	}

	/**
	 * J19: the USB engine's START_SERVICE starts MVService in the mode it carries: as a client, the
	 * phone connects to the PC's forwarded port, and the PC's frames (each behind an 8-byte USB header)
	 * get their replies. A network change leaves the USB session running (J22).
	 */
	@Test
	public void usbStartService() throws Exception {
		app.sendBroadcast(new Intent(MVObserverReceiver.usbStartAction).putExtra("connmode", "client").putExtra("netmode", "usb"));
		await(() -> AgentManager.getInstance().getState() == 1162);
		try (ServerSocket pc = new ServerSocket(ResultCodes.PORT_DEFAULT)) {
			pc.setSoTimeout(20000);
			try (Socket phone = pc.accept()) {
				WifiSessionTest.awaitState(1165);
				byte[] frame = Viewer.encode("236:0");
				phone.getOutputStream().write(WifiSessionTest.le(8).putInt(frame.length).putInt(0).array());
				phone.getOutputStream().write(frame);
				DataInputStream pcIn = new DataInputStream(phone.getInputStream());
				phone.setSoTimeout(20000);
				for (byte[] reply = new byte[6]; reply[0] != (byte) 236 || reply[5] != 1;) {
					// each frame behind the USB prefix [frame length][53]
					reply = pcIn.readNBytes(WifiSessionTest.le(pcIn.readNBytes(8)).getInt());
				}
				app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
				for (int i = 0; i < 10; i++) {
					turn();
				}
				assertEquals(1165, AgentManager.getInstance().getState());
				assertEquals(1, created);
			}
		}
	}

	/** The email and the access code, stored as the access code screen stores them. */
	private void storeAccount() {
		DeviceInfo.getCurrentUser().removeCredential(app, "someone@example.com");
		DeviceInfo.getCurrentUser().clearCredential(app, "1234");
	}

	/** How many standby_ok requests (12) have reached the server with this phone's address and a port. */
	private int standbyOk() {
		return (int) Pattern.compile("/mobile/standby_ok (?=.*\"ip\":\"127\\.0\\.0\\.1\")(?=.*\"port\":\"[1-9])").matcher(requests.toString()).results().count();
	}

	/** Whether something listens on the port (it can't be bound). */
	private static boolean listening(int port) {
		try (ServerSocket socket = new ServerSocket(port)) {
			return false;
		} catch (Exception e) {
			return true;
		}
	}

	/** Turns the main looper, as Android runs things, until the check holds, for up to 20 seconds. */
	private void await(BooleanSupplier check) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; !check.getAsBoolean(); turn()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	/**
	 * Turns the main looper by 100 ms, running the MVService the app starts and destroying the one
	 * it stops, as Android does.
	 */
	private void turn() throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		if (shadowOf(app).getNextStoppedService() != null && service != null) {
			service.destroy();
			service = null;
		}
		for (Intent start; (start = shadowOf(app).getNextStartedService()) != null;) {
			if (new ComponentName(app, MVService.class).equals(start.getComponent())) {
				if (service == null) {
					service = Robolectric.buildService(MVService.class, start).create();
					created++;
				}
				service.withIntent(start).startCommand(0, 1);
			}
		}
		Thread.sleep(50);
	}
}
