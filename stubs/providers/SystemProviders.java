/*
 * Stand-in for the device's contacts, SMS, MMS and media providers (com.android.contacts, sms,
 * mms, media), which are part of the Android system and which Robolectric does not have. It keeps
 * its rows in an in-memory SQLite database, with the tables and columns this app reads and writes:
 * contacts (a view with one contact per raw contact, named by its structured-name row),
 * raw_contacts, data and a contact's photo (contacts/#/photo); sms; mms with its addr (mms/#/addr)
 * and part rows (mms/#/part, mms/part/#); media files (media/external/images/media...). A path id
 * selects that row, or the rows of that message or contact.
 */
package providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SystemProviders extends ContentProvider {
	private static final String[] SCHEMA = {
		"CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_name TEXT, account_type TEXT,"
				+ " sourceid TEXT, version INTEGER DEFAULT 1, dirty INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, starred INTEGER DEFAULT 0,"
				+ " times_contacted INTEGER DEFAULT 0, last_time_contacted INTEGER, custom_ringtone TEXT, send_to_voicemail INTEGER DEFAULT 0,"
				+ " aggregation_mode INTEGER DEFAULT 0, sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)",
		"CREATE TRIGGER aggregate AFTER INSERT ON raw_contacts BEGIN UPDATE raw_contacts SET contact_id = new._id WHERE _id = new._id; END",
		"CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, is_primary INTEGER DEFAULT 0,"
				+ " is_super_primary INTEGER DEFAULT 0, data_version INTEGER DEFAULT 0, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT,"
				+ " data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT, data14 TEXT, data15 BLOB,"
				+ " data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT)",
		"CREATE VIEW contacts AS SELECT contact_id AS _id, (SELECT data1 FROM data WHERE raw_contact_id = r._id AND mimetype ="
				+ " 'vnd.android.cursor.item/name') AS display_name, EXISTS (SELECT 1 FROM data WHERE raw_contact_id = r._id AND mimetype ="
				+ " 'vnd.android.cursor.item/phone_v2') AS has_phone_number, starred, times_contacted, last_time_contacted, custom_ringtone,"
				+ " send_to_voicemail, 1 AS in_visible_group, contact_id AS lookup, NULL AS photo_id, NULL AS contact_presence, NULL AS contact_status,"
				+ " NULL AS contact_status_icon, NULL AS contact_status_label, NULL AS contact_status_res_package, NULL AS contact_status_ts"
				+ " FROM raw_contacts r WHERE deleted = 0",
		"CREATE VIEW photo AS SELECT data15, contact_id FROM data JOIN raw_contacts r ON r._id = raw_contact_id"
				+ " WHERE mimetype = 'vnd.android.cursor.item/photo'",
		"CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, person INTEGER, date INTEGER,"
				+ " date_sent INTEGER DEFAULT 0, protocol INTEGER, read INTEGER DEFAULT 0, status INTEGER DEFAULT -1, type INTEGER,"
				+ " reply_path_present INTEGER, subject TEXT, body TEXT, service_center TEXT, locked INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0,"
				+ " seen INTEGER DEFAULT 0, reserved INTEGER DEFAULT 0, deletable INTEGER, hidden INTEGER, app_id INTEGER, msg_id INTEGER,"
				+ " pri INTEGER, teleservice_id INTEGER, svc_cmd INTEGER, sender_address TEXT)",
		"CREATE TABLE mms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, date INTEGER, msg_box INTEGER, read INTEGER DEFAULT 0,"
				+ " sub TEXT, sub_cs INTEGER, ct_t TEXT, m_type INTEGER, m_size INTEGER, locked INTEGER DEFAULT 0, seen INTEGER DEFAULT 0)",
		"CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, contact_id INTEGER, address TEXT, type INTEGER, charset INTEGER)",
		"CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, _data TEXT, _display_name TEXT, title TEXT, _size INTEGER,"
				+ " date_added INTEGER, mime_type TEXT)",
		"CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, seq INTEGER DEFAULT 0, ct TEXT, name TEXT, chset INTEGER,"
				+ " cid TEXT, cl TEXT, text TEXT, _data TEXT)",
	};
	private static final List<String> KEYS = Arrays.asList("addr", "msg_id", "part", "mid", "photo", "contact_id");

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String sql : SCHEMA) {
			db.execSQL(sql);
		}
		return true;
	}

	/**
	 * [table, key column, key value or null]: contacts/raw_contacts/data[/id] under
	 * com.android.contacts, the authority's own table (sms, mms) otherwise; mms/part/id is a part,
	 * and a name after an id (mms/id/addr, contacts/id/photo) the rows of that message or contact;
	 * media/VOLUME/KIND/media the files of that kind (images, audio, video).
	 */
	private static String[] target(Uri uri) {
		List<String> path = new ArrayList<String>(uri.getPathSegments());
		if (uri.getAuthority().equals("media")) {
			return new String[] { "files", "kind", path.get(1) };
		}
		String table = uri.getAuthority().equals("com.android.contacts") ? path.remove(0) : uri.getAuthority();
		if (!path.isEmpty() && path.get(0).equals("part")) {
			table = path.remove(0);
		}
		String key = "_id";
		String id = path.isEmpty() ? null : path.remove(0);
		if (!path.isEmpty()) {
			table = path.get(0);
			key = KEYS.get(KEYS.indexOf(table) + 1);
		}
		return new String[] { table, key, id };
	}

	private static String where(String[] target, String selection) {
		String key = target[2] == null ? null : target[1] + "=?";
		return selection == null || selection.isEmpty() ? key : key == null ? selection : "(" + selection + ") AND " + key;
	}

	private static String[] args(String[] target, String[] selectionArgs) {
		List<String> args = new ArrayList<String>(selectionArgs == null ? List.of() : Arrays.asList(selectionArgs));
		if (target[2] != null) {
			args.add(target[2]);
		}
		return args.toArray(new String[0]);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] target = target(uri);
		return db.query(target[0], projection, where(target, selection), args(target, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String[] target = target(uri);
		if (target[2] != null) {
			values.put(target[1], target[2]);
		}
		long id = db.insert(target[0], null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String[] target = target(uri);
		return db.update(target[0], values, where(target, selection), args(target, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String[] target = target(uri);
		return db.delete(target[0], where(target, selection), args(target, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
