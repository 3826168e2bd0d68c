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

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import com.raltetix.mvagent.module.device.wake.MVWakeScreen;
import com.raltetix.mvagent.module.draw.MVScreenTopView$DrawingView;
import com.raltetix.mvagent.config.UIFunction$SoftKeyboardFunc;
import com.raltetix.mvagent.module.notify.access.MVAccessibilityService;
import com.raltetix.mvagent.module.orientation.OrientationReceiver;
import com.raltetix.mvagent.ui.MVAccessDialog;
import com.raltetix.mvagent.ui.dialog.MVKeyboardDialog;
import com.raltetix.mvagent1.R;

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
	 * Device info (0 -> 1) names the model; wake (2) starts the wake screen while the screen is
	 * off, 7 holds the screen on and 8 lets it go; volume (6) moves the stream up then down; config
	 * (5) reports the accessibility state and opens the dialog; market (9) opens the app's page.
	 */
	@Test
	public void deviceModule() throws Exception {
		ShadowBuild.setModel("Phone 2");
		send(viewer, 236, 0, new byte[0]);
		ByteBuffer info = le(awaitFrame(in, 236, 1));
		byte[] model = new byte[info.get(info.get(0) + 1)];
		info.position(info.get(0) + 2).get(model);
		assertEquals("Phone 2", new String(model, StandardCharsets.UTF_16LE));

		shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
		sendAndWait(236, 2);
		Intent wake = shadowOf(app).getNextStartedActivity();
		assertEquals(MVWakeScreen.class.getName(), wake.getComponent().getClassName());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		MVWakeScreen screen = Robolectric.buildActivity(MVWakeScreen.class, wake).setup().get();
		assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON) != 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(screen.isFinishing());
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
		ActivityController<MVAccessDialog> access = Robolectric.buildActivity(MVAccessDialog.class, dialog).setup();
		assertEquals(app.getString(R.string.accesssetting_title), ((TextView) access.get().findViewById(R.id.title)).getText().toString());
		access.get().findViewById(R.id.accept).performClick();
		assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				app.getPackageName() + "/com.raltetix.mvagent.module.notify.access.MVAccessibilityService");
		send(viewer, 236, 5, new byte[] { 1 });
		assertArrayEquals(new byte[] { 0, 1 }, awaitFrame(in, 236, 5));
		sendAndWait(236, 5, (byte) 0, (byte) 1);
		assertNull(shadowOf(app).getNextStartedActivity());
		access.pause().resume();
		assertTrue(access.get().isFinishing());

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
	 * as 235/4: 0 on, 1 off, 2 unlocked. The Wi-Fi lock is held while the screen is off.
	 */
	@Test
	public void screenState() throws Exception {
		shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
		send(viewer, 235, 7, new byte[0]);
		assertArrayEquals(new byte[] { 1 }, awaitFrame(in, 235, 4));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertArrayEquals(new byte[] { 1 }, awaitFrame(in, 235, 4));
		assertEquals(1, shadowOf(app.getSystemService(WifiManager.class)).getActiveLockCount());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertArrayEquals(new byte[] { 0 }, awaitFrame(in, 235, 4));
		assertEquals(0, shadowOf(app.getSystemService(WifiManager.class)).getActiveLockCount());
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		assertArrayEquals(new byte[] { 2 }, awaitFrame(in, 235, 4));
	}

	/**
	 * The draw overlay (204): shown (0), a free line, an arrow (4) and a highlighter stroke (6)
	 * drawn and answered with 204/8, saved as target/overlay.png; the laser (5) shows its image
	 * alone in the laser view, finish (100) brings the strokes back, reset (7) empties the overlay
	 * and 1 closes it.
	 */
	@Test
	public void drawOverlay() throws Exception {
		ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
		home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(home));
		send(viewer, 204, 0, new byte[0]);
		stroke(0, 0xFF0000, 8, 20, 40, 150, 120, 300, 60);
		stroke(4, 0x0000FF, 6, 40, 300, 250, 200);
		stroke(6, 0xFFFF00, 30, 30, 400, 150, 420, 280, 400);
		List<View> views = overlayViews();
		assertEquals(2, views.size());
		Bitmap overlay = render(views.get(0));
		awaitFrame(in, 204, 8);
		try (FileOutputStream out = new FileOutputStream(new File("target", "overlay.png"))) {
			overlay.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertEquals(Color.RED, overlay.getPixel(150, 120));
		assertEquals(Color.BLUE, overlay.getPixel(145, 250));
		assertEquals(150, Color.alpha(overlay.getPixel(150, 420)));
		assertEquals(Color.YELLOW, overlay.getPixel(150, 420) | Color.BLACK);

		stroke(5, 0, 1, 100, 100, 140, 140);
		assertEquals(0, Color.alpha(render(views.get(0)).getPixel(150, 120)));
		Bitmap laser = render(views.get(1));
		assertTrue(Color.alpha(laser.getPixel(120, 120)) > 0);
		sendAndWait(204, 100);
		assertEquals(Color.RED, render(views.get(0)).getPixel(150, 120));
		sendAndWait(204, 7);
		assertEquals(0, Color.alpha(render(views.get(0)).getPixel(150, 120)));
		sendAndWait(204, 1);
		assertTrue(overlayViews().isEmpty());
	}

	/**
	 * A USB session (the USB engine's start broadcast) is closed when the battery broadcast says
	 * the cable is out.
	 */
	@Test
	public void usbUnplugged() throws Exception {
		viewer.close();
		WifiSessionTest.awaitState(1160);
		app.sendBroadcast(new Intent("com.raltetix.service.usb.START_SERVICE").putExtra("connmode", "server").putExtra("netmode", "usb"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent usb = shadowOf(app).getNextStartedService();
		while (!"usb".equals(usb.getStringExtra("netmode"))) {
			usb = shadowOf(app).getNextStartedService();
		}
		Robolectric.buildService(MVService.class, usb).create().startCommand(0, 2);
		WifiSessionTest.awaitState(1162);
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
		WifiSessionTest.awaitState(1162);
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
		WifiSessionTest.awaitState(1160);
	}

	/**
	 * The orientation broadcasts: Landscape adds the overlay asking for landscape, Portrait turns
	 * it, and the session's close (Stop) removes it.
	 */
	@Test
	public void orientationOverlay() throws Exception {
		app.sendBroadcast(new Intent(OrientationReceiver.ACTION_LANDSCAPE), "com.raltetix.mvagent1.permission.ORIENTATION");
		assertEquals(List.of(0), orientations());
		app.sendBroadcast(new Intent(OrientationReceiver.ACTION_PORTRAIT), "com.raltetix.mvagent1.permission.ORIENTATION");
		assertEquals(List.of(1), orientations());
		viewer.close();
		WifiSessionTest.awaitState(1160);
		assertEquals(List.of(), orientations());
	}

	private List<Integer> orientations() {
		shadowOf(Looper.getMainLooper()).idle();
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews().stream()
				.map(view -> ((WindowManager.LayoutParams) view.getLayoutParams()).screenOrientation)
				.filter(orientation -> orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED).toList();
	}

	/**
	 * The soft keyboard dialog as UIFunction opens it: enable is offered while the app's keyboard
	 * is off, select once it is on, and the dialog closes when it is the default; choosing it
	 * shows its name.
	 */
	/**
	 * J28: a notification event reaching the accessibility service goes on to the viewer as 236/5
	 * [2][package][text]; a toast's event is filtered out.
	 */
	@Test
	public void notificationEvents() throws Exception {
		MVAccessibilityService service = Robolectric.setupService(MVAccessibilityService.class);
		for (String className : new String[] { "android.widget.Toast$TN", "android.app.Notification" }) {
			AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
			event.setPackageName("com.example.mail");
			event.setClassName(className);
			event.getText().add(className.endsWith("TN") ? "Saved" : "New mail");
			service.onAccessibilityEvent(event);
		}
		byte[] reply = awaitFrame(in, 236, 5);
		assertEquals(2, reply[0]);
		assertEquals("com.example.mail\0New mail", new String(reply, 1, reply.length - 1, StandardCharsets.UTF_16LE));
	}

	@Test
	public void keyboardDialog() throws Exception {
		UIFunction$SoftKeyboardFunc.keyboardDialog(app);
		ActivityController<MVKeyboardDialog> dialog = Robolectric.buildActivity(MVKeyboardDialog.class, shadowOf(app).getNextStartedActivity()).setup();
		dialog.get().onWindowFocusChanged(true);
		assertTrue(dialog.get().findViewById(R.id.button_keybdenable).isEnabled());
		assertFalse(dialog.get().findViewById(R.id.button_keybdselect).isEnabled());

		InputMethodInfo ours = new InputMethodInfo(app.getPackageName(), "unnamed.Keyboard", "Keyboard", null);
		shadowOf(app.getSystemService(InputMethodManager.class)).setInputMethodInfoList(List.of(ours));
		shadowOf(app.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(List.of(ours));
		dialog.get().onWindowFocusChanged(true);
		assertFalse(dialog.get().findViewById(R.id.button_keybdenable).isEnabled());
		assertTrue(dialog.get().findViewById(R.id.button_keybdselect).isEnabled());
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ours.getId());
		dialog.pause().resume();
		assertTrue(dialog.get().isFinishing());

		UIFunction$SoftKeyboardFunc.selectedCallback(app, "Keyboard");
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Keyboard"));
	}

	/** Stroke settings (204/2: mode, red, green, blue, 0, width), then the points (204/3). */
	private void stroke(int mode, int rgb, int width, int... points) throws Exception {
		send(viewer, 204, 2, new byte[] { (byte) mode, (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, 0, (byte) width });
		ByteBuffer data = ByteBuffer.allocate(points.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		for (int point : points) {
			data.putShort((short) point);
		}
		sendAndWait(204, 3, data.array());
	}

	/** The drawing and laser views the overlay has on the window manager. */
	private List<View> overlayViews() {
		shadowOf(Looper.getMainLooper()).idle();
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews().stream()
				.filter(view -> view instanceof MVScreenTopView$DrawingView).toList();
	}

	private static Bitmap render(View view) {
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 320, 470);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
