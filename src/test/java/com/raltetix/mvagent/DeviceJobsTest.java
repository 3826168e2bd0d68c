package com.raltetix.mvagent;

import static com.raltetix.mvagent.WifiSessionTest.awaitFrame;
import static com.raltetix.mvagent.WifiSessionTest.le;
import static com.raltetix.mvagent.WifiSessionTest.send;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;

import java.io.DataInputStream;
import java.io.File;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowStatFs;

import com.raltetix.mvagent.module.device.wake.MVWakeScreen;
import com.raltetix.mvagent.ui.MVAccessDialog;

/**
 * The viewer's device jobs (236 device module, 235 screen state, 204 draw overlay) and the
 * system hooks they rest on, with a viewer connected to the running app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceJobsTest.PhoneAudio.class)
public class DeviceJobsTest {
	private Application app;
	private Socket viewer;
	private DataInputStream in;

	@Before
	public void connect() throws Exception {
		app = RuntimeEnvironment.getApplication();
		viewer = WifiSessionTest.connectViewer(app);
		in = new DataInputStream(viewer.getInputStream());
	}

	@After
	public void close() throws Exception {
		viewer.close();
		WifiSessionTest.awaitState(1160);
	}

	/**
	 * Stand-in for the device's audio service: the volume keys' adjustVolume moves the stream a
	 * phone picks when no sound plays (the ring stream); Robolectric leaves it unhandled.
	 */
	@Implements(AudioManager.class)
	public static class PhoneAudio extends ShadowAudioManager {
		@Implementation
		protected void adjustVolume(int direction, int flags) {
			adjustStreamVolume(AudioManager.STREAM_RING, direction, flags);
		}
	}

	/** Sends a frame, then device info as a barrier: frames are handled in order. */
	private void sendAndWait(int kind, int type, byte... payload) throws Exception {
		send(viewer, kind, type, payload);
		send(viewer, 236, 0, new byte[0]);
		awaitFrame(in, 236, 1);
	}

	/**
	 * Wake (2) starts the wake screen while the screen is off, 7 holds the screen on and 8 lets it
	 * go; volume (6) moves the stream up then down; config (5) reports the accessibility state and
	 * opens the dialog; market (9) opens the app's page.
	 */
	@Test
	public void deviceModule() throws Exception {
		shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
		sendAndWait(236, 2);
		assertEquals(MVWakeScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		sendAndWait(236, 7);
		PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
		assertTrue(screenOn.isHeld());
		sendAndWait(236, 8);
		assertFalse(screenOn.isHeld());

		AudioManager audio = app.getSystemService(AudioManager.class);
		audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
		sendAndWait(236, 6, (byte) 1);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_RING));
		sendAndWait(236, 6, (byte) 0);
		sendAndWait(236, 6, (byte) 0);
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));

		send(viewer, 236, 5, new byte[] { 1 });
		assertArrayEquals(new byte[] { 0, 0 }, awaitFrame(in, 236, 5));
		sendAndWait(236, 5, (byte) 0, (byte) 1);
		Intent dialog = shadowOf(app).getNextStartedActivity();
		assertEquals(MVAccessDialog.class.getName(), dialog.getComponent().getClassName());
		assertTrue(dialog.getBooleanExtra("is_accessibility_flag", false));
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				app.getPackageName() + "/com.raltetix.mvagent.module.notify.access.MVAccessibilityService");
		send(viewer, 236, 5, new byte[] { 1 });
		assertArrayEquals(new byte[] { 0, 1 }, awaitFrame(in, 236, 5));
		sendAndWait(236, 5, (byte) 0, (byte) 1);
		assertNull(shadowOf(app).getNextStartedActivity());

		sendAndWait(236, 9);
		assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(app).getNextStartedActivity().getData());
	}

	/**
	 * Disk size (3 -> 4) and storage table (11 -> 12) from the storages' own sizes; a second
	 * storage mounted later is announced with 236/10 and its size is asked by its id.
	 */
	@Test
	public void storages() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File external = Environment.getExternalStorageDirectory();
		File root = RuntimeEnvironment.getTempDirectory().create("storage").toFile();
		ShadowEnvironment.setStorageDirectory(root.toPath());
		ShadowStatFs.registerStats(external, 1000, 600, 500);
		send(viewer, 236, 3, new byte[] { 1 });
		ByteBuffer size = le(awaitFrame(in, 236, 4));
		assertEquals(1, size.get());
		assertEquals(1000 * 4096L, size.getLong());
		assertEquals(500 * 4096L, size.getLong());

		send(viewer, 236, 11, new byte[0]);
		ByteBuffer table = le(awaitFrame(in, 236, 12));
		assertEquals(1, table.get());
		assertEquals(1, table.get());
		assertEquals(1000 * 4096L, table.getLong());

		File card = new File(root, "sdcard1");
		card.mkdirs();
		ShadowStatFs.registerStats(card, 3000, 2000, 1500);
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card)));
		table = le(awaitFrame(in, 236, 10));
		assertEquals(2, table.get());
		assertEquals(1, table.get());
		table.getLong();
		table.position(table.getShort() + table.position());
		int id = table.get();
		assertEquals(3000 * 4096L, table.getLong());
		byte[] path = new byte[table.getShort() - 2];
		table.get(path);
		assertEquals(card.getPath(), new String(path, StandardCharsets.UTF_16LE));

		send(viewer, 236, 3, new byte[] { (byte) id });
		size = le(awaitFrame(in, 236, 4));
		assertEquals(id, size.get());
		assertEquals(3000 * 4096L, size.getLong());
		assertEquals(1500 * 4096L, size.getLong());
	}

	/**
	 * 235/7 registers for the screen broadcasts and reports the current state; each change follows
	 * as 235/4: 0 on, 1 off, 2 unlocked.
	 */
	@Test
	public void screenState() throws Exception {
		shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
		send(viewer, 235, 7, new byte[0]);
		assertArrayEquals(new byte[] { 1 }, awaitFrame(in, 235, 4));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertArrayEquals(new byte[] { 0 }, awaitFrame(in, 235, 4));
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		assertArrayEquals(new byte[] { 2 }, awaitFrame(in, 235, 4));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertArrayEquals(new byte[] { 1 }, awaitFrame(in, 235, 4));
	}
}
