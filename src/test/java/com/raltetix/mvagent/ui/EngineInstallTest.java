/*
 * Serves a random 50000-byte file from a temporary folder as the engine installer, logs a user in,
 * and installs a package signed with the wanted key hash. It then clicks Wi-Fi on the connect type
 * screen and confirms the dialog. The test polls the main looper for the package installer's
 * intent and compares its file with the served bytes, then installs the engine and broadcasts
 * PACKAGE_ADDED. Finally it waits for the Wi-Fi box to become checked.
 */
package com.raltetix.mvagent.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckedTextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.raltetix.mvagent.ui.activity.setting.ConnectTypeSetting;
import com.raltetix.mvagent1.R;
import com.sun.net.httpserver.HttpServer;

import unnamed.UserService;
import unnamed.WebServerApi;
import webserver.WebServer;
import webserver.WebServerTest;

/**
 * J16: on a device whose platform key calls for the engine (ProtocolFilterPrimary's key, SDK 35),
 * checking Wi-Fi on the connect type screen offers the install; the engine installer comes from
 * the web server's engine folder (request 11) to Android's package installer, and PACKAGE_ADDED
 * ends the install.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineInstallTest {

	@Test
	public void wifiCheckDownloadsAndInstallsTheEngine() throws Exception {
		File folder = Files.createTempDirectory("engine").toFile();
		byte[] apk = new byte[50000];
		new Random(7).nextBytes(apk);
		Files.write(new File(folder, "engine.apk").toPath(), apk);
		// Port 0 lets the system choose a free port, which is read back from the server's address
		// for the app's server setting.
		HttpServer http = new WebServer("127.0.0.1:1883", "", folder).start(0);
		try {
			WebServerApi.getInstance().setServerAddress("http://127.0.0.1:" + http.getAddress().getPort());
			Application app = RuntimeEnvironment.getApplication();
			UserService user = WebServerTest.login("someone@example.com");
			user.saveConnectType(user.getHashCode(), user.getUserNo(), "2", "1");
			install(app, "com.android.settings", -28605071);

			ConnectTypeSetting screen = Robolectric.buildActivity(ConnectTypeSetting.class).setup().get();
			SettingsTest.finishTask(screen);
			CheckedTextView wifi = (CheckedTextView) screen.findViewById(R.id.wifiConnect);
			assertFalse(wifi.isChecked());
			screen.findViewById(R.id.id_layout_wifi).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

			Intent installer = null;
			// The sleep sits in the loop's update step; each turn idles the main looper so posted
			// callbacks run, and stops at the first started activity or after 20 seconds.
			for (long end = System.currentTimeMillis() + 20000; installer == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				installer = shadowOf(app).getNextStartedActivity();
			}
			assertEquals("application/vnd.android.package-archive", installer.getType());
			// The installer intent's data is a file path; an identical byte array shows the whole
			// download reached disk.
			assertArrayEquals(apk, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));

			install(app, "com.raltetix.rsperm.engine", 1);
			app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.raltetix.rsperm.engine")));
			for (long end = System.currentTimeMillis() + 20000; !wifi.isChecked() && System.currentTimeMillis() < end; Thread.sleep(50)) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			assertTrue(wifi.isChecked());
		} finally {
			// The server is stopped even when an assertion fails.
			http.stop(0);
		}
	}

	/** Installs a package signed with a key whose hash code (Arrays.hashCode of its bytes) is the one given. */
	private static void install(Application app, String name, int keyHash) {
		byte[] key = new byte[7];
		// Arrays.hashCode of seven bytes is 31^7 plus the sum of b[i]·31^(6-i), modulo 2^32.
		// Subtracting leaves that sum, read as unsigned so it lies below 2^32, which is less than
		// 31^7.
		long rest = Integer.toUnsignedLong(keyHash - (int) 27512614111L); // 31^7: the hash of seven zero bytes
		// This writes base-31 digits from key[6] (weight 1) upward, each 0..30. For example, rest
		// 40 gives key[5]=1 and key[6]=9.
		for (int i = 6; i >= 0; i--, rest /= 31) {
			key[i] = (byte) (rest % 31);
		}
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.signatures = new Signature[] { new Signature(key) };
		shadowOf(app.getPackageManager()).installPackage(info);
	}
}
