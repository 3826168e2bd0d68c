/*
 * Represents one row of the contacts Data table as column/value pairs. On restore, countRecords
 * inserts the row under the raw contact id that RawContact set just before. It keeps only columns
 * that ColumnFilter allows and that the device's Data schema contains.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract.Data;

import java.util.Map;
import java.util.Set;

public final class ContactData extends RecordItem
{
	/**
	 * New raw contact id on the restoring device, set by RawContact before countRecords; 0 until
	 * then.
	 */
	private int rawContactId = 0;

	public ContactData()
	{
	}

	public final long countRecords(Context context)
	{
		ContentValues cv = new ContentValues();

		ColumnSchema cs = new ColumnSchema();
		cs.load(context, Data.CONTENT_URI);

		Object value = null;

		for (Map.Entry entry : (Set<Map.Entry>) values.entrySet())
		{

			final String key = (String) entry.getKey();
			value = entry.getValue();

			// ex) 아이디가 다른 단말에서 백업한 데이터와 복구단말의 아이디가 상이할 수 있다.
			if (ColumnFilter.isRestorableColumn(key) 
					&& cs.contains(key))
			{
				// Null values are dropped here, whereas RawContact writes them as explicit nulls.
				if (value == null) continue;

				// raw_contact_id 값은 복구단말의 값으로 치환한다.
				if (value instanceof String)
				{
					// Only a String value of raw_contact_id is replaced; for example, a row backed
					// up as "12" is inserted with the new id, such as "57".
					if (key.equals(Data.RAW_CONTACT_ID))
					{
						cv.put(key, String.valueOf(rawContactId));
					}
					else
					{
						cv.put(key, (String) value);
					}
				}
				else
				{
					// Any value that is neither null nor a String is taken to be a byte array.
					cv.put(key, (byte[]) value);
				}
			}
			else
			{
				Logger2.warn("not restore column : " + key);
			}
		}

		ContentResolver resolver = context.getContentResolver();
		Uri insertResult = resolver.insert (Data.CONTENT_URI, cv);
		Logger2.debug("Data.CONTENT_URI insert result : " + insertResult);

		// Returns 0 whether or not the insert produced a URI.
		return 0;
	}

	private int getRawContactId()
	{
		return rawContactId;
	}

	public final void setRawContactId(int rawContactId)
	{
		this.rawContactId = rawContactId;
	}

	/**
	 * Does no work and returns 0.
	 */
	@Override
	public final long restore(String fileName) {
		return 0;
	}

}
