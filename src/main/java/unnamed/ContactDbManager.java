/*
 * Reads and clears the device's contacts through the content resolver inherited from
 * CursorDatabase. runQuery opens a cursor over all aggregated contacts. getBytes takes the contact
 * at a position and gathers its photo, its raw contacts and each raw contact's data rows into a
 * ContactBackup. It then returns the serialized XML wrapped by wrapWithHeader. isReady walks the
 * same cursor and deletes the raw contacts and data rows of those contacts. Both depend on the
 * cursor from runQuery: with a null cursor, getBytes returns null and isReady returns false.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ContactDbManager extends CursorDatabase
{
	public ContactDbManager(Context context)
	{
		super(context);
	}

	public final boolean runQuery()
	{
		// Null projection, selection and sort fetch every column of every contact in provider
		// order; the positions given to getBytes refer to this result.
		cursor = resolver.query(
				Contacts.CONTENT_URI,
				null,
				null,
				null, 	// selectionArg,
				null);	// ORDER-BY SORT

		return true;
	}

	/**
	 * Gives the restore side an empty ContactBackup to fill from the XML.
	 */
	public final RestorableItem newRecord()
	{
		return new ContactBackup();
	}

	public final byte[] getBytes(int index)
	{
		try
		{
			Logger2.debug("DBContactManager getBytes cursor : " + cursor);

			if (cursor != null)
			{
				// Moving to the first row and then index rows further makes index 0 the first
				// contact and index 3 the fourth. An index past the end leaves no current row, so
				// the getLong below throws and the catch returns null.
				cursor.moveToFirst();
				cursor.move(index);

				final int idIndex = cursor.getColumnIndex(Contacts._ID);
				long contactID = cursor.getLong(idIndex);

				// photo(ImageBlob)
				byte[] photoData = loadPhoto(resolver, contactID);

				ContactBackup contactBackup = new ContactBackup();
				contactBackup.setPhoto(photoData);

				fillRecord(cursor, contactBackup);

				String rawSelection = RawContacts.CONTACT_ID + "=?";
				String[] rawSelectionArgs = new String[] {String.valueOf(contactID)};

				Cursor rawCursor = this.context.getContentResolver().query(
						RawContacts.CONTENT_URI, // content://com.android.contacts/raw_contacts 
						null, // projection
						rawSelection, // selection
						rawSelectionArgs, // selection-args 
						null); // sort
				// With no raw-contact cursor the backup still holds the contact-level values and
				// photo.
				if(rawCursor!=null)
				{
					// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body
					// never runs.
					rawCursor.moveToFirst();
					while (!rawCursor.isAfterLast())
					{
						RawContact rawContact = new RawContact();

						fillRecord(rawCursor, rawContact);

						// The id read back from the filled raw contact selects its data rows in
						// loadRawContactData.
						int rawContactId = rawContact.getId();

						loadRawContactData(resolver, String.valueOf(rawContactId), rawContact);
						contactBackup.addRawContact(rawContact);

						rawCursor.moveToNext();
					}
					rawCursor.close();
				}				

				return wrapWithHeader(contactBackup.serializeBytes());
			}
		}
		catch (Exception ex)
		{
			Logger2.errorException(ex);
		}

		// Reached when there is no cursor or when any step above threw.
		return null;
	}

	/**
	 * Queries the Data table for one raw contact's rows, limited to the listed columns, and adds
	 * one ContactData per row in cursor order. The Data.SYNC columns are read here, but
	 * ColumnFilter lists them, so they are not written back on restore.
	 */
	private void loadRawContactData(ContentResolver resolver, String _id, RawContact rawContact)
	{
		String selection = Data.RAW_CONTACT_ID + "=?";
		String[] selectionArgs = new String[] {_id};

		final String[] projection = new String[]
		{
			Data.MIMETYPE,  				// - 테이터의 정보 타입(전화번호, 이메일, 이름, Email, Event) 
			Data.RAW_CONTACT_ID,  			// - raw_contacts테이블의 _ID값과 연관됨
			Data.IS_PRIMARY,  				// - 0 or 1
			Data.IS_SUPER_PRIMARY,  		// - 0 or 1
			Data.DATA_VERSION,  			// - 읽기 전용. 데이터 열 변경이 발생할 경우 시스템에서 자동으로 증가 된다.
			Data.DATA1,  					// - 요소 데이터(Email, 전화번호, 등등) 
			Data.DATA2,  
			Data.DATA3,  
			Data.DATA4,  
			Data.DATA5,  
			Data.DATA6,  
			Data.DATA7,  
			Data.DATA8,  
			Data.DATA9,  
			Data.DATA10,  
			Data.DATA11,  
			Data.DATA12,  
			Data.DATA13,  
			Data.DATA14,  
			Data.DATA15,  					// - 일반적으로 바이너리 데이터 저장,이미지용
			Data.SYNC1,  
			Data.SYNC2,  
			Data.SYNC3,					
			Data.SYNC4,  
			};

		Cursor c = resolver.query(
				Data.CONTENT_URI, // content://com.android.contacts/data  
				projection, // projection
				selection, // selection
				selectionArgs, // selection-args : RawContacts의 id
				null); // sort
		if(c!=null)
		{
			c.moveToFirst(); 
			while (!c.isAfterLast())
			{
				ContactData contactData = new ContactData();
				fillRecord(c, contactData);
				rawContact.addData(contactData);

				c.moveToNext();
			}
			c.close();
		}		
	}

	/**
	 * Besides reporting readiness, this deletes data for every contact in the cursor. For each raw
	 * contact it deletes the Data rows first, then the raw contact, and adds up both counts. It
	 * returns true whenever the cursor exists, even if nothing was deleted.
	 */
	public final boolean isReady()
	{
		if ( cursor != null )
		{
			int deleteRawCount = 0;
			
			int dataDeleteCount = 0;
			
			cursor.moveToFirst();
			
			if (!cursor.isAfterLast())
			{
				String contactId;

				do
				{
					final int idIndex = cursor.getColumnIndex(Contacts._ID);
					contactId = cursor.getString(idIndex);
									
					String rawContactsQuery = "contact_id=?";
			      	
			      	Cursor rawCursor = resolver.query(RawContacts.CONTENT_URI, 
			      										null, 
			      										rawContactsQuery,  
			      										new String[]{ contactId }, 
			      										null);

			      	if ( rawCursor != null ) {
			      		rawCursor.moveToFirst(); 

			      		while (!rawCursor.isAfterLast())
					    {
			      			final int rawIdIndex = rawCursor.getColumnIndex(RawContacts._ID);
			      			String rawContactId = rawCursor.getString(rawIdIndex);
			      			
			      			// Data rows are matched by raw_contact_id, and the number removed is
			      			// added to the running total.
			      			dataDeleteCount += resolver.delete (Data.CONTENT_URI, 
			      												Data.RAW_CONTACT_ID + "=?",
			      												new String[]{ rawContactId }); 
			      			
			      			// The raw contact is addressed both by its item URI and by an _id
			      			// selection, and both name the same id.
			      			Uri deleteUri = RawContacts.CONTENT_URI.buildUpon()
																		.appendPath(rawContactId)
																		.build();
			      			deleteRawCount += resolver.delete (deleteUri, 
			      												"_id=?",
			      												new String[]{ rawContactId }); 
			      			
			      			rawCursor.moveToNext();
			      		}
			      	}
				} while (cursor.moveToNext());
				
				// Only the last contact id is logged, alongside totals summed over all contacts.
				Logger2.debug("delete contactID(" + contactId + "), rawDeleteCount(" + deleteRawCount + "), dataDeleteCount(" + dataDeleteCount + ")");
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The id is appended to Contacts.CONTENT_URI, so it is read as a contact id; getBytes passes
	 * the contact's _ID. The method returns null when the contact has no photo stream. It also
	 * returns null when reading fails, because photoData is set only after the full read
	 * completes.
	 */
	private static byte[] loadPhoto(ContentResolver resolver, long rawContactId)
	{
		byte[] photoData = null;
		Uri rawContactPhotoUri = ContentUris.withAppendedId(Contacts.CONTENT_URI,  rawContactId);
		InputStream input = Contacts.openContactPhotoInputStream(resolver, rawContactPhotoUri);
		if (input != null)
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			try
			{
				int i;
				// Copies the stream one byte at a time until read returns -1 at end of stream.
				while ((i = input.read()) != -1)
				{
					baos.write(i);
				}
				baos.flush();

				photoData = baos.toByteArray();
			}
			catch (Exception e)
			{
				Logger2.warnException(e);
			}
			finally
			{
				try
				{
					baos.close();
				}
				catch (IOException e)
				{
					Logger2.warnException(e);
				}
			}
		}
		return photoData;
	}
}
