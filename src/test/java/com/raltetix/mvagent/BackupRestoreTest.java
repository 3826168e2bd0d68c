package com.raltetix.mvagent;

import static com.raltetix.mvagent.WifiSessionTest.awaitFrame;
import static com.raltetix.mvagent.WifiSessionTest.cat;
import static com.raltetix.mvagent.WifiSessionTest.le;
import static com.raltetix.mvagent.WifiSessionTest.send;
import static com.raltetix.mvagent.WifiSessionTest.str16;
import static com.raltetix.mvagent.WifiSessionTest.take;
import static com.raltetix.mvagent.WifiSessionTest.utf8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;

import java.io.DataInputStream;
import java.io.File;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.raltetix.common.misc.BundleUtil;

import unnamed.DatabaseHolder;
import unnamed.MessageDatabase;

/**
 * Backup and restore (237) on the secondary channel a connected viewer opens with 238 (device id
 * 31), against the system providers' stand-in: contacts and SMS round trips, media and apps listed
 * and streamed.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
	private static final Uri SMS = Uri.parse("content://sms");
	private ContentResolver resolver;
	private Socket viewer;
	private Socket br;
	private DataInputStream in;

	@Before
	public void connect() throws Exception {
		StartAppTest.setWebServer();
		Application app = RuntimeEnvironment.getApplication();
		resolver = app.getContentResolver();
		StartAppTest.startService(app);
		WifiSessionTest.awaitState(1162);
		viewer = new Socket("127.0.0.1", ConnectionInfo.getInstance().getWifiPort());
		WifiSessionTest.awaitState(1165);
		send(viewer, 238, 0, cat(new byte[] { 31 }, utf8("guid-br")));
		ByteBuffer announce = le(awaitFrame(new DataInputStream(viewer.getInputStream()), 238, 4));
		announce.get();
		br = new Socket("127.0.0.1", announce.getInt());
		in = new DataInputStream(br.getInputStream());
	}

	@After
	public void close() throws Exception {
		br.close();
		viewer.close();
		WifiSessionTest.awaitState(1160);
	}

	/**
	 * Contacts (item 1, one with a Korean name) and SMS (item 2) are backed up, the providers
	 * emptied, and restored twice (the second restore replaces the first): they read back equal. A
	 * damaged record is refused (5: 1).
	 */
	@Test
	public void contactsAndSms() throws Exception {
		addContact("홍길동", "010-1234-5678");
		addContact("Ann Lee", "+1 555 0100");
		addSms("01012345678", "안녕하세요", 1000);
		addSms("5550100", "see you", 2000);
		List<String> contacts = contacts();
		List<String> messages = rows(SMS, "address", "body", "date", "type");

		byte[] contactRecords = backup(1, 2);
		byte[] smsRecords = backup(2, 2);
		resolver.delete(RawContacts.CONTENT_URI, null, null);
		resolver.delete(Data.CONTENT_URI, null, null);
		resolver.delete(SMS, null, null);
		assertEquals(List.of(), contacts());
		for (int run = 0; run < 2; run++) {
			assertEquals(0, restore(1, contactRecords));
			assertEquals(0, restore(2, smsRecords));
		}
		assertEquals(contacts, contacts());
		assertEquals(messages, rows(SMS, "address", "body", "date", "type"));

		assertEquals(1, restore(2, le(12).putInt(0).putInt(4).put("junk".getBytes()).array()));
	}

	/**
	 * A picture on the storage (item 0x80) and an installed app (0x200) are listed in the start
	 * reply; the entry sent back with 3 is streamed in 4 and ended with 6. A picture restored (3, 4,
	 * 6) is written back; a file not listed gets the error 81.
	 */
	@Test
	public void mediaAndApps() throws Exception {
		byte[] bytes = new byte[3000];
		Arrays.fill(bytes, (byte) 7);
		File picture = new File(WifiSessionTest.storageFolder("DCIM"), "photo.jpg");
		Files.write(picture.toPath(), bytes);
		File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.apk");
		Files.write(apk.toPath(), bytes);
		PackageInfo notes = new PackageInfo();
		notes.packageName = "com.example.notes";
		notes.versionCode = 7;
		notes.applicationInfo = new ApplicationInfo();
		notes.applicationInfo.packageName = notes.packageName;
		notes.applicationInfo.sourceDir = apk.getPath();
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);

		ByteBuffer list = start(1, 0x80);
		assertEquals(1, list.getInt(9));
		assertEquals(picture.getPath(), new String(take(list.position(15), list.getShort(13)), StandardCharsets.UTF_16LE));
		stream(Arrays.copyOfRange(list.array(), 13, list.position() + 20), bytes);

		File copy = new File(picture.getParent(), "copy.jpg");
		start(2, 0x80);
		send(br, 237, 3, cat(str16(copy.getPath()), le(20).putLong(bytes.length).putLong(BundleUtil.toProtocolTime(0)).putInt(0x3001).array()));
		send(br, 237, 4, bytes);
		send(br, 237, 6, new byte[0]);
		send(br, 237, 7, new byte[0]);
		for (long end = System.currentTimeMillis() + 20000; copy.length() < bytes.length && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}
		assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));

		list = start(1, 0x200);
		byte[] found = null;
		for (int count = list.position(13).getInt(9); count > 0; count--) {
			int at = list.position();
			String name = new String(take(list, list.getShort()), StandardCharsets.UTF_16LE);
			take(list, list.getShort() + 8);
			found = name.equals(notes.packageName) ? Arrays.copyOfRange(list.array(), at, list.position()) : found;
		}
		assertTrue(found != null);
		stream(found, bytes);

		start(1, 0x80);
		send(br, 237, 3, cat(str16(new File(picture.getParent(), "missing.jpg").getPath()), new byte[20]));
		assertArrayEquals(new byte[] { 1 }, awaitFrame(in, 237, 81));
	}

	/**
	 * The second store (MessageDatabase) backs up contacts (5), MMS (6), SMS (7) and pictures (9)
	 * from the same providers, and reads them with queryCursor.
	 */
	@Test
	public void secondStore() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		addContact("홍길동", "010-1234-5678");
		addSms("01012345678", "안녕하세요", 1000);
		ContentValues values = new ContentValues();
		values.put("date", 3000);
		Uri mms = resolver.insert(Uri.parse("content://mms"), values);
		values.clear();
		values.put("address", "01012345678");
		assertTrue(resolver.insert(Uri.withAppendedPath(mms, "addr"), values) != null);
		File picture = new File(WifiSessionTest.storageFolder("Pictures"), "a.png");
		Files.write(picture.toPath(), new byte[] { 1 });
		values.clear();
		values.put(MediaStore.MediaColumns.DATA, picture.getPath());
		assertTrue(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) != null);

		MessageDatabase store = null;
		for (int kind : new int[] { 5, 6, 9, 7 }) {
			store = MessageDatabase.create(kind);
			store.setContext(app);
			assertTrue(store.backup(new DatabaseHolder(app) {
				{
					type = kind;
				}
			}));
		}
		try (Cursor cursor = store.queryCursor(SMS, null)) {
			assertEquals(1, cursor.getCount());
		}
	}

	private void addContact(String name, String phone) {
		ContentValues raw = new ContentValues();
		raw.put(RawContacts.STARRED, 0);
		long id = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, raw));
		for (String[] row : new String[][] { { StructuredName.CONTENT_ITEM_TYPE, name }, { Phone.CONTENT_ITEM_TYPE, phone } }) {
			ContentValues data = new ContentValues();
			data.put(Data.RAW_CONTACT_ID, id);
			data.put(Data.MIMETYPE, row[0]);
			data.put(Data.DATA1, row[1]);
			resolver.insert(Data.CONTENT_URI, data);
		}
	}

	private void addSms(String address, String body, long date) {
		ContentValues sms = new ContentValues();
		sms.put("address", address);
		sms.put("body", body);
		sms.put("date", date);
		sms.put("type", 1);
		resolver.insert(SMS, sms);
	}

	private List<String> contacts() {
		List<String> all = rows(Contacts.CONTENT_URI, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER);
		all.addAll(rows(Data.CONTENT_URI, Data.MIMETYPE, Data.DATA1));
		return all;
	}

	private List<String> rows(Uri uri, String... columns) {
		List<String> rows = new ArrayList<String>();
		try (Cursor cursor = resolver.query(uri, columns, null, null, null)) {
			while (cursor.moveToNext()) {
				StringBuilder row = new StringBuilder();
				for (int i = 0; i < columns.length; i++) {
					row.append(cursor.getString(i)).append('|');
				}
				rows.add(row.toString());
			}
		}
		rows.sort(null);
		return rows;
	}

	/**
	 * 0 (mode), 1 (item type): the start reply 2 past its status byte.
	 */
	private ByteBuffer start(int mode, int type) throws Exception {
		send(br, 237, 0, new byte[] { (byte) mode });
		send(br, 237, 1, le(4).putInt(type).array());
		ByteBuffer reply = le(awaitFrame(in, 237, 2));
		assertEquals(0, reply.get());
		return reply;
	}

	/**
	 * Backs up the records of an item: 3 starts them, 4 brings [count: short][records], 6 ends.
	 */
	private byte[] backup(int type, int count) throws Exception {
		ByteBuffer start = start(1, type);
		assertEquals(count, start.getInt(9));
		send(br, 237, 3, new byte[] { 0 });
		byte[] chunk = awaitFrame(in, 237, 4);
		assertEquals(count, le(chunk).getShort());
		awaitFrame(in, 237, 6);
		send(br, 237, 7, new byte[0]);
		return Arrays.copyOfRange(chunk, 2, chunk.length);
	}

	/**
	 * Restores records with 4; returns the status of the acknowledgement 5.
	 */
	private byte restore(int type, byte[] records) throws Exception {
		start(2, type);
		send(br, 237, 4, records);
		byte status = awaitFrame(in, 237, 5)[0];
		send(br, 237, 6, new byte[0]);
		send(br, 237, 7, new byte[0]);
		return status;
	}

	private void stream(byte[] entry, byte[] bytes) throws Exception {
		send(br, 237, 3, entry);
		assertArrayEquals(bytes, awaitFrame(in, 237, 4));
		awaitFrame(in, 237, 6);
		send(br, 237, 7, new byte[0]);
	}
}
