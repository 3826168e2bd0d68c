package com.raltetix.mvagent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.raltetix.common.misc.BundleUtil;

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
		app = RuntimeEnvironment.getApplication();
		viewer = connectViewer(app);
		in = new DataInputStream(viewer.getInputStream());
	}

	/**
	 * The app started with MVService as the start runs it, and a viewer connected to it (state 1165).
	 */
	public static Socket connectViewer(Application app) throws Exception {
		StartAppTest.setWebServer();
		StartAppTest.startService(app);
		awaitState(1162);
		Socket viewer = new Socket("127.0.0.1", ConnectionInfo.getInstance().getWifiPort());
		viewer.setSoTimeout(20000);
		awaitState(1165);
		return viewer;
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
	 * File jobs (209) on the viewer channel, on a folder made under the storage root: browse lists
	 * the files, a wildcard search from %sd% finds the matching names only, a file is renamed and
	 * deleted, and missing paths get their error replies (1).
	 */
	@Test
	public void fileJobs() throws Exception {
		File dir = storageFolder("files");
		for (String name : new String[] { "a.txt", "b.txt", "c.log", "sub/d.txt" }) {
			new File(dir, name).getParentFile().mkdirs();
			Files.write(new File(dir, name).toPath(), name.getBytes(StandardCharsets.UTF_8));
		}

		send(viewer, 209, 0, utf8(dir.getPath()));
		ByteBuffer listing = le(awaitFrame(in, 209, 1));
		assertEquals(dir.getPath(), new String(take(listing, listing.getShort()), StandardCharsets.UTF_16LE));
		List<String> names = new ArrayList<String>();
		for (int count = listing.getInt(); count > 0; count--) {
			byte[] entry = take(listing, listing.getInt());
			names.add(new String(entry, 20, entry.length - 20, StandardCharsets.UTF_16LE));
		}
		assertEquals(List.of("a.txt", "b.txt", "c.log", "sub"), names.stream().sorted().toList());
		awaitFrame(in, 209, 2);

		send(viewer, 209, 12, cat(str16("%sd%"), str16("*.TXT")));
		ByteBuffer found = le(awaitFrame(in, 209, 13));
		names.clear();
		for (int count = found.getInt(); count > 0; count--) {
			String parent = new String(take(found, found.getShort()), StandardCharsets.UTF_16LE);
			found.position(found.position() + 20);
			names.add(parent.substring(dir.getPath().length()) + "/" + new String(take(found, found.getShort()), StandardCharsets.UTF_16LE));
		}
		assertEquals(List.of("/a.txt", "/b.txt", "/sub/d.txt"), names.stream().sorted().toList());
		awaitFrame(in, 209, 14);

		// a folder path longer than 255 bytes: its 16-bit length must be read whole
		File deep = new File(dir, "x".repeat(200) + "/" + "y".repeat(100));
		deep.mkdirs();
		Files.write(new File(deep, "old.txt").toPath(), new byte[] { 1 });
		send(viewer, 209, 5, cat(str16(deep.getPath()), str16("old.txt"), str16("new.txt")));
		assertArrayEquals(new byte[] { 0 }, awaitFrame(in, 209, 6));
		assertTrue(new File(deep, "new.txt").isFile() && !new File(deep, "old.txt").exists());
		send(viewer, 209, 5, cat(str16(deep.getPath()), str16("old.txt"), str16("other.txt")));
		assertArrayEquals(new byte[] { 1 }, awaitFrame(in, 209, 6));

		send(viewer, 209, 3, cat(str16(dir.getPath()), le(4).putInt(2).array(), str16("a.txt"), str16("sub")));
		assertArrayEquals(new byte[] { 0 }, awaitFrame(in, 209, 4));
		assertFalse(new File(dir, "a.txt").exists() || new File(dir, "sub").exists());
		send(viewer, 209, 3, cat(str16(dir.getPath()), le(4).putInt(1).array(), str16("a.txt")));
		assertArrayEquals(new byte[] { 1 }, awaitFrame(in, 209, 4));

		send(viewer, 209, 7, str16(new File(deep, "missing").getPath()));
		assertArrayEquals(new byte[] { 1 }, awaitFrame(in, 209, 8));
		send(viewer, 209, 7, str16(new File(deep, "new.txt").getPath()));
		assertArrayEquals(new byte[] { 0 }, awaitFrame(in, 209, 8));
	}

	/**
	 * Transfers through the FTP channel the viewer opens with 238 (device id 70), twice in a row: a
	 * download (61, mode 0: header 63, offset 64, data 65, status 67) and an upload (61, mode 1)
	 * over a longer file; the same bytes arrive.
	 */
	@Test
	public void fileTransfers() throws Exception {
		File dir = storageFolder("download");
		byte[] bytes = new byte[5000];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (i * 7);
		}
		Files.write(new File(dir, "data.bin").toPath(), bytes);

		send(viewer, 238, 0, cat(new byte[] { 70 }, utf8("guid-1")));
		ByteBuffer announce = le(awaitFrame(in, 238, 4));
		assertEquals(70, announce.get());
		try (Socket ftp = new Socket("127.0.0.1", announce.getInt())) {
			DataInputStream ftpIn = new DataInputStream(ftp.getInputStream());
			for (int run = 0; run < 2; run++) {
				send(ftp, 209, 61, cat(new byte[] { 0 }, str16(dir.getPath()), le(4).putInt(1).array(), str16("/data.bin")));
				ByteBuffer start = le(awaitFrame(ftpIn, 209, 62));
				assertEquals(0, start.get());
				assertEquals(1, start.getInt());
				assertEquals(bytes.length, start.getLong());
				awaitFrame(ftpIn, 209, 63);
				send(ftp, 209, 64, le(8).putLong(0).array());
				assertArrayEquals(bytes, awaitFrame(ftpIn, 209, 65));
				assertArrayEquals(new byte[] { 0 }, awaitFrame(ftpIn, 209, 67));

				File upload = new File(dir, "up.bin");
				Files.write(upload.toPath(), new byte[8000]);
				send(ftp, 209, 61, cat(new byte[] { 1 }, le(12).putInt(1).putLong(bytes.length).array(), str16(dir.getPath())));
				assertArrayEquals(new byte[] { 0 }, awaitFrame(ftpIn, 209, 62));
				send(ftp, 209, 63, cat(str16(""), le(20).putLong(bytes.length).putLong(BundleUtil.toProtocolTime(System.currentTimeMillis())).putInt(0x3001).array(), utf8("/up.bin")));
				assertEquals(0, le(awaitFrame(ftpIn, 209, 64)).getLong());
				send(ftp, 209, 65, bytes);
				send(ftp, 209, 66, new byte[0]);
				send(ftp, 209, 67, new byte[] { 0 });
				for (long end = System.currentTimeMillis() + 20000; !Arrays.equals(bytes, Files.readAllBytes(upload.toPath())) && System.currentTimeMillis() < end;) {
					Thread.sleep(50);
				}
				assertArrayEquals(bytes, Files.readAllBytes(upload.toPath()));
			}
		}
		// the app drops the FTP channel before the viewer leaves
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	/**
	 * The made folder under the storage root, mounted with free space, and emptied.
	 */
	public static File storageFolder(String name) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		deleteTree(dir);
		dir.mkdirs();
		return dir;
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteTree(children[i]);
		}
		file.delete();
	}

	public static void send(Socket to, int kind, int type, byte[] payload) throws Exception {
		StringBuilder hex = new StringBuilder(kind + ":" + type + (payload.length > 0 ? ":" : ""));
		for (byte b : payload) {
			hex.append(String.format("%02x", b & 0xFF));
		}
		to.getOutputStream().write(Viewer.encode(hex.toString()));
	}

	public static byte[] utf8(String text) {
		return text.getBytes(StandardCharsets.UTF_16LE);
	}

	/**
	 * A string as the file jobs carry it: [length: 16-bit LE][UTF-16LE bytes].
	 */
	public static byte[] str16(String text) {
		byte[] bytes = utf8(text);
		return le(2 + bytes.length).putShort((short) bytes.length).put(bytes).array();
	}

	public static byte[] cat(byte[]... parts) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.write(part);
		}
		return out.toByteArray();
	}

	public static ByteBuffer le(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	public static ByteBuffer le(byte[] bytes) {
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}

	public static byte[] take(ByteBuffer from, int length) {
		byte[] bytes = new byte[length];
		from.get(bytes);
		return bytes;
	}

	private void awaitFrame(int kind, int type) throws Exception {
		awaitFrame(in, kind, type);
	}

	/**
	 * Turns the main looper until the viewer has read a frame of the kind and type from the socket's
	 * stream, for up to 20 seconds; returns its payload, without the 8-byte prefix (238 has none).
	 */
	public static byte[] awaitFrame(DataInputStream from, int kind, int type) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			if (from.available() > 0) {
				byte[] head = from.readNBytes(5);
				byte[] body = from.readNBytes(le(head).getInt(1));
				int[] frame = Viewer.readFrame(new DataInputStream(new ByteArrayInputStream(cat(head, body))));
				if (frame[0] == kind && frame[1] == type) {
					int size = body.length < 5 ? 0 : le(body).getInt(1);
					int skip = kind == 238 || size < 8 ? 0 : 8;
					return size == 0 ? new byte[0] : Arrays.copyOfRange(body, 5 + skip, 5 + size);
				}
			} else {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(50);
			}
		}
		fail("no frame " + kind + "/" + type);
		return null;
	}

	/**
	 * Turns the main looper until the agent is in the state, for up to 20 seconds.
	 */
	public static void awaitState(int state) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; AgentManager.getInstance().getState() != state && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertEquals(state, AgentManager.getInstance().getState());
	}
}
