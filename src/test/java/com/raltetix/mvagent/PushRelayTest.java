package com.raltetix.mvagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;
import com.raltetix.android.push.service.RSPushService;
import com.raltetix.mvagent1.GCMIntentService;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Properties;
import java.util.function.Supplier;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import relayhub.RelayHub;
import unnamed.DeviceInfo;
import unnamed.PushManager;
import unnamed.RelayConfigClient;
import unnamed.SecureHttpClient;
import unnamed.SettingsMap;
import unnamed.UserService;
import viewer.Viewer;
import webserver.WebServerTest;

/**
 * Push and the 3G session through the relay: the MQTT broker (moquette, in this JVM), the
 * replacement web server that hands its address out, the relay hub stand-in and a viewer on it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRelayTest {
	private static final String EMAIL = "someone@example.com";
	private Application app;
	private RelayHub hub;
	private HttpServer http;

	@Before
	public void start() throws Exception {
		// the push service is bound as Android binds it: created, and onBind with the binding intent
		System.setProperty("robolectric.bindRealServices", "true");
		java.lang.reflect.Field manager = PushManager.class.getDeclaredField("instance");
		manager.setAccessible(true);
		manager.set(null, null);
		app = RuntimeEnvironment.getApplication();
		hub = new RelayHub(0).start();
	}

	@After
	public void stop() throws Exception {
		System.clearProperty("robolectric.bindRealServices");
		AgentManager.getInstance().close();
		hub.close();
		http.stop(0);
	}

	/**
	 * J25 and J20: the login hands the broker to RSPushService, which subscribes for the phone's
	 * id; a message published there reaches MVPushServerReceiver, which starts a 3G session whose
	 * viewer, paired through the hub by the guid, gets the reply to its frame.
	 */
	@Test
	public void mqttMessageStartsRelaySession() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Properties config = new Properties();
		config.put("host", "127.0.0.1");
		config.put("port", String.valueOf(port));
		config.put("persistence_enabled", "false");
		Server broker = new Server();
		broker.startServer(config);
		try {
			http = WebServerTest.startServer("127.0.0.1:" + port, "");
			DeviceInfo.getCurrentUser().setAutoLogin(app, EMAIL, false);
			// a second request while the bind is on its way goes with a start
			PushManager.getInstance(app).register("second-id");
			RSPushService push = StartAppTest.pushService(app);
			for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
				if (new ComponentName(app, RSPushService.class).equals(started.getComponent())) {
					push.onStartCommand(started, 0, 1);
				}
			}
			String id = await("connected", () -> pushEvent(100, "second-id"));

			Socket viewer = new Socket("127.0.0.1", hub.getPort());
			viewer.getOutputStream().write("guid-1\n".getBytes("UTF-8"));
			MqttClient server = new MqttClient("tcp://127.0.0.1:" + port, "server", new MemoryPersistence());
			server.connect();
			server.publish(id, message("guid-1", hub.getPort()).getBytes("UTF-8"), 1, false);
			server.disconnect();

			Intent session = await("3G start", () -> StartAppTest.started(app, MVService.class));
			assertEquals("3g", session.getStringExtra("netmode"));
			StartAppTest.startService(app, session);
			WifiSessionTest.awaitState(1165);
			viewer.setSoTimeout(20000);
			viewer.getOutputStream().write(Viewer.encode("236:0"));
			WifiSessionTest.awaitFrame(new DataInputStream(viewer.getInputStream()), 236, 1);
			viewer.close();
		} finally {
			broker.stopServer();
		}
	}

	/**
	 * J26: the GCM registration id reaches the web server (request 4); a delivered message with a
	 * field missing is refused without a session, a whole one starts MVService in 3G mode; the
	 * unregistration clears the id (request 4 without one).
	 */
	@Test
	public void gcmRegistersAndMessageStartsSession() throws Exception {
		http = WebServerTest.startServer();
		UserService user = DeviceInfo.getCurrentUser();
		user.setAutoLogin(app, EMAIL, true);
		deliver(StartAppTest.started(app, GCMIntentService.class));
		await("registered", () -> GCMRegistrar.getRegistrationId(app).equals(user.getPlanName()) ? "" : null);

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", message("guid-2", 7000).replace(",\"vhubport\":\"7000\"", "")));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(StartAppTest.started(app, MVService.class));
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", message("guid-2", 7000)));
		assertEquals("3g", await("3G start", () -> StartAppTest.started(app, MVService.class)).getStringExtra("netmode"));

		GCMRegistrar.u(app);
		deliver(StartAppTest.started(app, GCMIntentService.class));
		await("unregistered", () -> "".equals(user.getPlanName()) ? "" : null);
	}

	/**
	 * J38: the relay configuration a viewer published on the gate under an access code, fetched
	 * with the gate's hub.
	 */
	@Test
	public void relayConfigFromGate() throws Exception {
		http = WebServerTest.startServer("127.0.0.1:1883", "127.0.0.1:" + hub.getPort());
		String gate = "http://127.0.0.1:" + http.getAddress().getPort();
		app.getSharedPreferences("dev_option", Context.MODE_PRIVATE).edit().putString("dev_option_gate", gate).commit();
		SettingsMap published = new SettingsMap();
		String[] fields = { "conn_no", "4321", "RoomId", "7", "ViewerID", "v1", "ViewerName", "Desk", "Guid", "guid-3",
				"ViewerAddr", "localhost", "ViewerIP", "127.0.0.1", "ViewerPort", "9000", "ctrlcode", "2" };
		for (int i = 0; i < fields.length; i += 2) {
			published.put(fields[i], fields[i + 1]);
		}
		new SecureHttpClient().fetch(gate + "/WebRelay/GATE100M", published.toParamString(), app);
		String settings = new RelayConfigClient().fetchConnectionInfo("4321", app);
		assertTrue(settings, settings.contains("viewerGuid=guid-3&viewerAddress=localhost&viewerIp=127.0.0.1&viewerPort=9000"));
		assertTrue(settings, settings.contains("vHubIp=127.0.0.1&vHubPort=" + hub.getPort()));
		assertTrue(settings, settings.contains("endMsgPageUrl=" + java.net.URLEncoder.encode(gate + "/WebRelay/Url_Endmsg?conn_no=4321&room=7", "UTF-8")));
	}

	private static String message(String guid, int hubPort) {
		return "{\"channelid\":\"1\",\"viewerport\":\"9000\",\"guid\":\"" + guid + "\",\"viewerip\":\"127.0.0.1\",\"vhubdns\":\"localhost\","
				+ "\"vhubip\":\"127.0.0.1\",\"vhubport\":\"" + hubPort + "\",\"email\":\"" + EMAIL + "\"}";
	}

	/** The value (as text) of the push service's first event of the type, other than the one given. */
	private String pushEvent(int type, String other) {
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			String value = i.hasExtra("extra_key_value") ? new String(i.getByteArrayExtra("extra_key_value")) : other;
			if ("com.raltetix.action.push.MESSAGING".equals(i.getAction()) && i.getIntExtra("extra_key_type", -1) == type && !value.equals(other)) {
				return value;
			}
		}
		return null;
	}

	/** The GCM client stand-in's intent, handled by the app's GCMIntentService as Android starts it. */
	private void deliver(Intent intent) {
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	/** Turns the main looper until the value is there, for up to 20 seconds. */
	private static <T> T await(String what, Supplier<T> value) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			T v = value.get();
			if (v != null) {
				return v;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		fail("no " + what);
		return null;
	}
}
