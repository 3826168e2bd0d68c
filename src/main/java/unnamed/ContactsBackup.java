/*
 * Reads device contacts through the Android contacts provider and also holds helpers that copy a
 * raw contact's data rows into MmsRecord parts, write such a record back as a new raw contact with
 * its photo and data rows, and delete existing contacts. backup walks every aggregated contact and
 * reads its id and display name into an MmsRecord. The capability flags report only backup and
 * restore-all as supported. The instance helpers all obtain the content resolver from mContext and
 * return false when the context or the resolver is null. Inserting runs in a fixed order: the raw
 * contact row comes first, and the id it is assigned keys the photo and data rows.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.format.DateFormat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * This class backups the contacts of the device.
 */
public final class ContactsBackup extends MessageDatabase {
	/**
	 * Sets the inherited databaseId to 5 and sets no other state.
	 */
	public ContactsBackup()
	{
		databaseId = 5;
	}

	/**
	 * Returns false whether or not a listener is set; canUpdate, canInsert, canDelete and canMerge
	 * below have the same shape and also always return false.
	 */
	@Override
	public final boolean canRestore() {
		if (listener != null) {
			return false;
		}
		return false;
	}

	@Override
	public final boolean canUpdate() {
		if (listener != null) {
			return false;
		}
		return false;
	}

	@Override
	public final boolean canInsert() {
		if (listener != null) {
			return false;
		}
		return false;
	}

	@Override
	public final boolean canDelete() {
		if (listener != null) {
			return false;
		}
		return false;
	}

	@Override
	public final boolean canMerge() {
		if (listener != null) {
			return false;
		}
		return false;
	}

	/**
	 * Of all the capability flags, only restore-all and backup return true.
	 */
	@Override
	public final boolean canRestoreAll() {return true;}

	@Override
	public final boolean canBackup() {return true;}

	/**
	 * Writes the photo bytes to a timestamped .png file at the root of external storage, copying
	 * through a 2048-byte buffer. The result only says whether there was data: any non-empty array
	 * gives true, even when opening or writing the file fails, because those errors are logged and
	 * not rethrown. Null or empty input writes nothing and returns false.
	 */
	private static boolean savePhotoToFile(byte[] bData)
	{
		boolean photoExist = false;
		if (bData != null && bData.length > 0) {
			photoExist = true;
			ByteArrayInputStream inputStream = new ByteArrayInputStream(bData);
			// The pattern uses hh, the 12-hour field, so a time of 14:05:09 gives the suffix
			// 020509. Two calls in the same second map to the same file name, and the later call
			// overwrites the earlier file.
			String timeStamp = DateFormat.format("yyyyMMddhhmmss",
					System.currentTimeMillis()).toString();
			FileOutputStream outputStream = null;
			try {
				String storageRoot = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				File fotoFile = new File(storageRoot + File.separator + timeStamp
										 + ".png");
				outputStream = new FileOutputStream(fotoFile);
				byte[] buffer = new byte[2048];
				int len = -1;
				while( (len =inputStream.read(buffer))!=-1 ){
					outputStream.write(buffer, 0, len);
					outputStream.flush();
				}
				outputStream.flush();
			} catch (FileNotFoundException e) {
				Logger2.warnException(e);
			} catch (IOException e) {
				Logger2.warnException(e);
			} finally {
				// The output stream is closed only when it was opened, and exceptions thrown while
				// closing are ignored.
				try {
					inputStream.close();
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException e) {
				}
			}
		}
		return photoExist;
	}

	/**
	 * True only when a context exists and that context yields a content resolver.
	 */
	private boolean hasContentResolver()
	{
		return (mContext != null && mContext.getContentResolver() != null);
	}
	
	/**
	 * Reads the aggregated contact's photo stream into memory one byte at a time. Returns null
	 * when there is no context, resolver or photo. A read error is logged and null is returned,
	 * because bBuffer is assigned only after the loop completes.
	 */
	private byte[] loadContactPhoto(long contactId) {
		byte[] bBuffer = null;
		if (mContext == null) {
			return bBuffer;
		}

		ContentResolver cResolver = mContext.getContentResolver();
		if (cResolver == null) {
			return bBuffer;
		}
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cResolver, uri);
		if (input == null) {
			return bBuffer;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			int length = 0;
			while ((length = input.read()) != -1) {
			baos.write(length);
			}
			baos.flush();
			bBuffer = baos.toByteArray();
		} catch (Exception ex) {
			Logger2.warnException(ex);
		} finally {
			try {
				baos.close();
			} catch (IOException e) {
				Logger2.warnException(e);
			}
		}
		return bBuffer;
	}

	/**
	 * Copies every data row whose RAW_CONTACT_ID equals contactId into mmsItem, one MmsPart per
	 * row, keyed by the upper-cased column name with each value read as a string. Returns false
	 * for an empty id, a null item, a missing context or resolver, or a null cursor. Otherwise it
	 * returns true, even when no rows match or a read fails part-way, and any parts added before a
	 * failure stay in mmsItem.
	 */
	private boolean queryContactData(String contactId, MmsRecord mmsItem) {
		if (contactId == null || contactId.length() <= 0) {
			return false;
		}

		if (mmsItem == null) {
			return false;
		}

		if (mContext == null) {
			return false;
		}

		ContentResolver cResolver = mContext.getContentResolver();
		if (cResolver == null) {
			return false;
		}

		// These are the columns that insertDataRows reads back by the same upper-case names,
		// except _ID and RAW_CONTACT_ID, which the insert does not copy.
		final String[] DATA_PROJECTION = new String[] {
			ContactsContract.Data._ID, // 0
			ContactsContract.Data.MIMETYPE, // 1
			ContactsContract.Data.RAW_CONTACT_ID, // 2
			ContactsContract.Data.IS_PRIMARY, // 3
			ContactsContract.Data.IS_SUPER_PRIMARY, // 4
			ContactsContract.Data.DATA_VERSION, // 5
			ContactsContract.Data.DATA1, // 6
			ContactsContract.Data.DATA2, // 7
			ContactsContract.Data.DATA3, // 8
			ContactsContract.Data.DATA4, // 9
			ContactsContract.Data.DATA5, // 10
			ContactsContract.Data.DATA6, // 11
			ContactsContract.Data.DATA7, // 12
			ContactsContract.Data.DATA8, // 13
			ContactsContract.Data.DATA9, // 14
			ContactsContract.Data.DATA10, // 15
			ContactsContract.Data.DATA11, // 16
			ContactsContract.Data.DATA12, // 17
			ContactsContract.Data.DATA13, // 18
			ContactsContract.Data.DATA14, // 19
			ContactsContract.Data.DATA15, // 20
			ContactsContract.Data.SYNC1, // 21
			ContactsContract.Data.SYNC2, // 22
			ContactsContract.Data.SYNC3, // 23
			ContactsContract.Data.SYNC4, // 24
		};
		String[] selectArg = { contactId };
		Cursor cursor = cResolver.query(ContactsContract.Data.CONTENT_URI, DATA_PROJECTION, ContactsContract.Data.RAW_CONTACT_ID + "=?", selectArg, null);
		if (cursor == null) {
			Logger2.error("queryContackData cursor is null");
			return false;
		}

		try {
			if (cursor.moveToFirst()) {
				do {
					MmsPart mmsData = new MmsPart();
					// The part is attached before it is filled, and a column that fails to read is
					// logged and skipped, so the rest of that row still lands in the part.
					mmsItem.addPart(mmsData);
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						try {
							mmsData.put(cursor.getColumnName(i).toUpperCase(), cursor.getString(i));
						} catch (Exception e) {
							Logger2.warnException(e);
						}
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger2.warnException(e);
		} finally {
			cursor.close();
		}
		return true;
	}

	/**
	 * Always returns false and does no merge work.
	 */
	private static boolean mergeContacts()
	{
		return false;
	}

	/**
	 * Inserts one photo data row for the raw contact through a single-operation applyBatch.
	 * Returns true only when the batch call returns without throwing; a null resolver gives false.
	 */
	private static boolean insertPhoto(ContentResolver cResolver, long rawcontactId,
									   byte[] data)
	{
		boolean result = false;
		
		Uri rawContactUri = ContentUris.withAppendedId(
                ContactsContract.Contacts.CONTENT_URI, rawcontactId);
		if (cResolver != null) {
		try {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawcontactId)
					.withValue(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, data).build());
			cResolver.applyBatch(ContactsContract.AUTHORITY, ops);
			result = true;
		} catch (Exception e) {
			Logger2.warnException(e);
		}

		}
		return result;
	}

	/**
	 * Writes each MmsPart of mmsItem as a new Data row under rawcontactId, copying the columns
	 * that queryContactData captured. Returns false for an empty id, a null item or a null
	 * resolver. Once those checks pass it returns true even if an insert throws, because the
	 * exception ends the loop and is only logged, so the parts after the failing one are not
	 * written.
	 */
	private static boolean insertDataRows(ContentResolver cResolver, String rawcontactId,
										  MmsRecord mmsItem)
	{
		boolean result = false;
		if (rawcontactId == null || rawcontactId.length() <= 0) {
			return result;
		}
		if (mmsItem == null) {
			return result;
		}
		if (cResolver == null) {
			return result;
		}
		ContentValues values = new ContentValues();
		try {
			ArrayList<MmsPart> mmsData = mmsItem.getParts();
			for(MmsPart item : mmsData) {
				// values is reused for every part, and clearing it keeps one part's columns from
				// carrying over into the next insert.
				values.clear();
				// The raw contact id that was captured is replaced by the given one, so each row
				// attaches to the target raw contact rather than to the contact it was read from.
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rawcontactId);
				values.put(ContactsContract.Data.IS_PRIMARY, item.get("IS_PRIMARY"));
				values.put(ContactsContract.Data.MIMETYPE, item.get("MIMETYPE"));
				values.put(ContactsContract.Data.IS_SUPER_PRIMARY, item.get("IS_SUPER_PRIMARY"));
				values.put(ContactsContract.Data.DATA_VERSION, item.get("DATA_VERSION"));
				values.put(ContactsContract.Data.DATA1, item.get("DATA1"));
				values.put(ContactsContract.Data.DATA2, item.get("DATA2"));
				values.put(ContactsContract.Data.DATA3, item.get("DATA3"));
				values.put(ContactsContract.Data.DATA4, item.get("DATA4"));
				values.put(ContactsContract.Data.DATA5, item.get("DATA5"));
				values.put(ContactsContract.Data.DATA6, item.get("DATA6"));
				values.put(ContactsContract.Data.DATA7, item.get("DATA7"));
				values.put(ContactsContract.Data.DATA8, item.get("DATA8"));
				values.put(ContactsContract.Data.DATA9, item.get("DATA9"));
				values.put(ContactsContract.Data.DATA10, item.get("DATA10"));
				values.put(ContactsContract.Data.DATA11, item.get("DATA11"));
				values.put(ContactsContract.Data.DATA12, item.get("DATA12"));
				values.put(ContactsContract.Data.DATA13, item.get("DATA13"));
				values.put(ContactsContract.Data.DATA14, item.get("DATA14"));
				values.put(ContactsContract.Data.DATA15, item.get("DATA15"));
				values.put(ContactsContract.Data.SYNC1, item.get("SYNC1"));
				values.put(ContactsContract.Data.SYNC2, item.get("SYNC2"));
				values.put(ContactsContract.Data.SYNC3, item.get("SYNC3"));
				values.put(ContactsContract.Data.SYNC4, item.get("SYNC4"));
				Uri row = cResolver.insert(ContactsContract.Data.CONTENT_URI, values);
				// If insert returns null, toString throws here and the catch below ends the loop.
				Logger2.debug("insert to data(id:" + rawcontactId + ", insert uri:" +  row.toString() + ")");
			}
		} catch (Exception e) {
				Logger2.warnException(e);
		}
		result = true;
		return result;
	}
	
	/**
	 * Creates a raw contact from the record's header fields, then adds a photo when the record
	 * carries photo bytes, then adds the data rows, all under the id the provider assigns. The raw
	 * contact must be inserted first, because parseId on its returned Uri gives the id the later
	 * rows are keyed to. The photo step is skipped rather than counted when getData() is null.
	 */
	private boolean insertRawContact(MmsRecord mmsItem) {
		boolean result = false;
		if (mmsItem == null) {
			return result;
		}
		if (mContext == null) {
			return result;
		}
		ContentResolver cResolver = mContext.getContentResolver();
		if (cResolver == null) {
			return result;
		}

		ContentValues values = new ContentValues();
        values.put(ContactsContract.RawContacts.TIMES_CONTACTED, mmsItem.getHeader("TIMES_CONTACTED"));
        values.put(ContactsContract.RawContacts.SYNC4, mmsItem.getHeader("SYNC4"));
        values.put(ContactsContract.RawContacts.SYNC3, mmsItem.getHeader("SYNC3"));
        values.put(ContactsContract.RawContacts.STARRED, mmsItem.getHeader("STARRED"));
        values.put(ContactsContract.RawContacts.ACCOUNT_NAME, mmsItem.getHeader("ACCOUNT_NAME"));
        values.put(ContactsContract.RawContacts.SEND_TO_VOICEMAIL, mmsItem.getHeader("SEND_TO_VOICEMAIL"));
        values.put(ContactsContract.RawContacts.LAST_TIME_CONTACTED, mmsItem.getHeader("LAST_TIME_CONTACTED"));
        values.put(ContactsContract.RawContacts.CUSTOM_RINGTONE, mmsItem.getHeader("CUSTOM_RINGTONE"));
        values.put(ContactsContract.RawContacts.SOURCE_ID, mmsItem.getHeader("SOURCE_ID"));
        values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, mmsItem.getHeader("ACCOUNT_TYPE"));
        values.put(ContactsContract.RawContacts.SYNC2, mmsItem.getHeader("SYNC2"));
        values.put(ContactsContract.RawContacts.SYNC1, mmsItem.getHeader("SYNC1"));
        values.put(ContactsContract.RawContacts.AGGREGATION_MODE, mmsItem.getHeader("AGGREGATION_MODE"));
        values.put(ContactsContract.RawContacts.DIRTY, mmsItem.getHeader("DIRTY"));
        values.put(ContactsContract.RawContacts.DELETED, mmsItem.getHeader("DELETED"));
		Uri insertUri = cResolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
		// The id is the last path segment of the returned Uri; for example, a Uri ending in /42
		// gives rawContactId 42.
		long rawContactId = ContentUris.parseId(insertUri);
		Logger2.debug("insert to Uri:" + insertUri.toString());
		result = true;

		if (mmsItem.getData() != null) {
			boolean bRet = false;
			bRet = insertPhoto(cResolver, rawContactId, mmsItem.getData());
			// &= keeps any false, so a failed photo or data step makes the whole result false
			// while the remaining steps still run.
			result &= bRet;
			Logger2.debug("photo inserted(size:" + mmsItem.getData().length + ", id:" + rawContactId + ")");
		}
		
		boolean bool = insertDataRows(cResolver, String.valueOf(rawContactId), mmsItem);
		result &= bool;
		
		return result;
	}

	/**
	 * Always returns true without checking any condition.
	 */
	private static boolean isAvailable()
	{
		return true;
	}

	/**
	 * Walks every aggregated contact and deletes the raw contacts whose CONTACT_ID matches its
	 * _ID; only column 0 of the projection is read. Returns false without a context, a resolver or
	 * a cursor. Otherwise it returns true, even if a delete throws, and a throw stops the walk at
	 * that contact.
	 */
	private boolean deleteContacts()
	{
		boolean result = false;
		if (mContext == null) {
			return result;
		}
		ContentResolver cResolver = mContext.getContentResolver();
		if (cResolver == null) {
			return result;
		}

		final String[] ROW_PROJECTION = new String[] {
			ContactsContract.Contacts._ID,                      // 0
			ContactsContract.Contacts.CONTACT_PRESENCE,         // 1
			ContactsContract.Contacts.CONTACT_STATUS,              // 2
			ContactsContract.Contacts.CONTACT_STATUS_ICON,         // 3
			ContactsContract.Contacts.CONTACT_STATUS_LABEL,        // 4
			ContactsContract.Contacts.CONTACT_STATUS_RES_PACKAGE,  // 5
			ContactsContract.Contacts.CONTACT_STATUS_TIMESTAMP,    // 6
			ContactsContract.Contacts.CUSTOM_RINGTONE,             // 7
			ContactsContract.Contacts.DISPLAY_NAME,                // 8
			ContactsContract.Contacts.HAS_PHONE_NUMBER,            // 9
			ContactsContract.Contacts.IN_VISIBLE_GROUP,            // 10
			ContactsContract.Contacts.LAST_TIME_CONTACTED,            // 11
			ContactsContract.Contacts.LOOKUP_KEY,                  // 12
			ContactsContract.Contacts.PHOTO_ID,                    // 13
			ContactsContract.Contacts.SEND_TO_VOICEMAIL,           // 14
			ContactsContract.Contacts.STARRED,                     // 15
			ContactsContract.Contacts.TIMES_CONTACTED,             // 16
		};
		
		Cursor cursor = cResolver.query(ContactsContract.Contacts.CONTENT_URI, ROW_PROJECTION, null, null, null);
		if (cursor == null) {
			Logger2.error("deleteContacts cursor is null");
			return false;
		}

		try {
			if (cursor.moveToFirst()) {
				do {
					long id = cursor.getLong(0);
					// The id is concatenated into the selection text rather than passed as an
					// argument; it comes from getLong, so it is always numeric.
					String where = ContactsContract.RawContacts.CONTACT_ID + "= " + id;
					int deleted = cResolver.delete(ContactsContract.RawContacts.CONTENT_URI, where, null);
					Logger2.debug("delete item(id:" + id + ", del:" + deleted + ")");
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger2.warnException(e);
		} finally {
			cursor.close();
		}
		return true;
	}

	/**
	 * Deletes raw contacts in a single call, where the selection _ID >= 0 matches every row with a
	 * non-negative id. Returns true whenever a context and a resolver exist, even if the delete
	 * throws.
	 */
	private boolean deleteRawContacts()
	{
		boolean result = false;
		if (mContext == null) {
			return result;
		}
		
		ContentResolver cResolver = mContext.getContentResolver();
		if (cResolver == null) {
			return result;
		}
		
		try {
			cResolver.delete(ContactsContract.RawContacts.CONTENT_URI,
							ContactsContract.RawContacts._ID + ">= 0", null);
		} catch (Exception e) {
			Logger2.warnException(e);
		}

		result = true;
		return result;
	}

	/**
	 * Checks whether any aggregated contact has exactly the record's display name, passing a
	 * date-descending sort order; only the row count is used. Returns true when at least one row
	 * matches. Returns false for a null item, a missing context or resolver, or a null or empty
	 * cursor.
	 */
	private boolean containsContact(MmsRecord mmsItem) 
	{
		final String DATA_FIELDS = "date DESC";

		boolean result = false;
		if (mmsItem == null) {
			Logger2.error("mms item is null");
			return result;
		}
		if (mContext == null) {
			return result;
		}
		ContentResolver cResolver = mContext.getContentResolver();
		if (cResolver == null) {
			return result;
		}

		String selection = "display_name=?";
		String[] selectionArgs = { mmsItem.getDisplayName() };

		Cursor cursor = cResolver.query(
										ContactsContract.Contacts.CONTENT_URI,
										null,
										selection,
										selectionArgs,
										DATA_FIELDS);

		if (cursor != null && cursor.getCount() > 0) {
			result = true;
		}

		return result;
	}

	/**
	 * Walks every aggregated contact and reads its _ID and DISPLAY_NAME into a new MmsRecord for
	 * each row. Returns false for a null category, a missing context or resolver, or a null
	 * cursor. After the query it returns true even if reading a row throws, because the exception
	 * is logged and the cursor is still closed in finally.
	 */
	@Override
	public final boolean backup(DatabaseHolder category) {
		boolean result = false;
		
		if (category == null) {
			Logger2.error("backup category is null");
			return result;
		}

		if (mContext == null) {
			return result;
		}

		ContentResolver cResolver = mContext.getContentResolver();
		if (cResolver == null) {
			return result;
		}
		
		final String[] ROW_PROJECTION = new String[] {
			ContactsContract.Contacts._ID,                      // 0
			ContactsContract.Contacts.CONTACT_PRESENCE,         // 1
			ContactsContract.Contacts.CONTACT_STATUS,              // 2
			ContactsContract.Contacts.CONTACT_STATUS_ICON,         // 3
			ContactsContract.Contacts.CONTACT_STATUS_LABEL,        // 4
			ContactsContract.Contacts.CONTACT_STATUS_RES_PACKAGE,  // 5
			ContactsContract.Contacts.CONTACT_STATUS_TIMESTAMP,    // 6
			ContactsContract.Contacts.CUSTOM_RINGTONE,             // 7
			ContactsContract.Contacts.DISPLAY_NAME,                // 8
			ContactsContract.Contacts.HAS_PHONE_NUMBER,            // 9
			ContactsContract.Contacts.IN_VISIBLE_GROUP,            // 10
			ContactsContract.Contacts.LAST_TIME_CONTACTED,            // 11
			ContactsContract.Contacts.LOOKUP_KEY,                  // 12
			ContactsContract.Contacts.PHOTO_ID,                    // 13
			ContactsContract.Contacts.SEND_TO_VOICEMAIL,           // 14
			ContactsContract.Contacts.STARRED,                     // 15
			ContactsContract.Contacts.TIMES_CONTACTED,             // 16
		};

		Cursor cursor = cResolver.query(ContactsContract.Contacts.CONTENT_URI, ROW_PROJECTION, null, null, null);
		if (cursor == null) {
			return result;
		}

		try {
			if (cursor.moveToFirst()) {
				do {
					long contactId = cursor.getLong(0);
					// Indexes 0 and 8 follow the order of ROW_PROJECTION above, so reordering that
					// array changes what these reads return.
					String displayName = cursor.getString(8);
					MmsRecord item = new MmsRecord(mContext);
					item.setID(String.valueOf(contactId));
					item.setDisplayName(displayName);
				} while(cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger2.warnException(e);
		} finally {
			cursor.close();
		}
		return true;
	}

}
