package com.raltetix.mvagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.DataInputStream;
import java.net.Socket;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import viewer.Viewer;

/**
 * A Wi-Fi session over loopback: MVService started as the start does, a viewer framed like the
 * viewer stand-in connects, the agent reaches 1165, and closing the viewer returns it to 1160.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiSessionTest {
	private Application app;
	private Socket viewer;
	private DataInputStream in;

	@Before
	public void connect() throws Exception {
		StartAppTest.setWebServer();
		app = RuntimeEnvironment.getApplication();
		StartAppTest.startService(app);
		awaitState(1162);
		viewer = new Socket("127.0.0.1", ConnectionInfo.getInstance().getWifiPort());
		viewer.setSoTimeout(20000);
		in = new DataInputStream(viewer.getInputStream());
		awaitState(1165);
	}

	@After
	public void close() throws Exception {
		viewer.close();
		awaitState(1160);
	}

	@Test
	public void session() throws Exception {
		assertFalse(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
		viewer.getOutputStream().write(Viewer.encode("236:0"));
		awaitFrame(236, 1);
	}

	@Test
	public void mouseBroadcast() throws Exception {
		app.sendBroadcast(new Intent("com.raltetix.mvagent.action.START_MOUSE").setPackage(app.getPackageName()),
				"com.raltetix.mvagent1.permission.CONTROL");
		awaitFrame(202, 8);
	}

	/**
	 * Turns the main looper until the viewer has read a frame of the kind and type, for up to 20 seconds.
	 */
	private void awaitFrame(int kind, int type) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			if (in.available() > 0) {
				int[] frame = Viewer.readFrame(in);
				if (frame[0] == kind && frame[1] == type) {
					return;
				}
			} else {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(50);
			}
		}
		fail("no frame " + kind + "/" + type);
	}

	/**
	 * Turns the main looper until the agent is in the state, for up to 20 seconds.
	 */
	private static void awaitState(int state) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; AgentManager.getInstance().getState() != state && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertEquals(state, AgentManager.getInstance().getState());
	}
}
