/*
 * Represents one row of the RawContacts table plus the ContactData rows that belong to it. On
 * restore, countRecords inserts the allowed columns, and only if that insert returns a URI does it
 * parse the new id. It then hands that id to each ContactData and inserts them. The new id is
 * returned so ContactBackup can attach the photo.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public final class RawContact extends RecordItem
{
	/**
	 * Data rows of this raw contact, in the order they were added.
	 */
	private ArrayList dataList = null;

	public RawContact()
	{
		dataList = new ArrayList();
	}

	public final long countRecords(Context context)
	{ 
		ContentValues cv = new ContentValues();

		ColumnSchema cs = new ColumnSchema();
		cs.load(context, RawContacts.CONTENT_URI);

		Object value = null;

		for (Map.Entry entry : (Set<Map.Entry>) values.entrySet())
		{
			final String key = (String) entry.getKey();
			value = entry.getValue();

			if (ColumnFilter.isRestorableColumn(key) 
					&& cs.contains(key))
			{
				// A null value is put as a null String, so the column is written explicitly as
				// null. Any other non-String value is taken to be a byte array.
				if (value == null || value instanceof String)
				{
					cv.put(key, (String) value);
				}
				else
				{
					cv.put(key, (byte[]) value);
				}
				Logger2.verbose("key : " + key + ", value : " + value);
			}
			else
			{
				Logger2.warn("not restore column : " + key);
			}
		}

		Logger2.verbose("context : " + context + ", values : " + cv);
		Uri insertResult = context.getContentResolver().insert (RawContacts.CONTENT_URI, cv);
		Logger2.debug("RawContacts.CONTENT_URI insert result : " + insertResult);

		// 성공했을 때만 ContactData를 삽입할 수 있다
		if (insertResult != null) 
		{
			long newId = ContentUris.parseId(insertResult); // photo 등록을 위해서 newId를 Photo에게 전달하기 위해..
			// dataList : ContactData
			if(dataList != null)
			{
				final int size = dataList.size();
				for (int i = 0; i < size; i++)
				{
					ContactData contactData = (ContactData) dataList.get(i);
					// Raw가 삽입된 id값을 이값으로 dataList의 값들을 삽입한다.
					contactData.setRawContactId((int)newId);

					contactData.countRecords(context); 
				}
			}
			
			return newId;
		}

		// -1 tells ContactBackup that this insert failed and that no data rows were written.
		return -1;
	}

	public final void addData(ContactData contatData)
	{
		dataList.add(contatData);
	}

	/**
	 * Returns the live list, not a copy, so the caller's changes affect this raw contact.
	 */
	public final ArrayList getDataList() {
		return dataList;
	}

	public final String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		if (dataList!=null)
		{
			final int size = dataList.size();
			for (int i = 0; i < size; i++)
			{
				ContactData data = (ContactData) dataList.get(i);
				buffer.append(data.toString());
			}
		}
		return buffer.toString();
	}
	
	/**
	 * Does no work and returns 0.
	 */
	@Override
	public final long restore(String fileName) {
		return 0;
	}
}
