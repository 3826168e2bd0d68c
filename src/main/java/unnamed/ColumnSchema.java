package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashSet;

/**
 * The column names of a content provider table on this device, so that a restore writes only the
 * columns that the table has (RawContact, ContactData).
 */
public final class ColumnSchema
{
	private HashSet<String> columns = new HashSet<String>();

	/**
	 * Reads the column names of the table behind uri. If the query fails or returns no cursor, the
	 * schema stays empty and contains() is false for every key.
	 */
	public final void load(Context context, Uri uri)
	{
		columns.clear();
		Cursor cursor = null;
		try
		{
			cursor = context.getContentResolver().query(uri, null, null, null, null);
			if (cursor != null)
			{
				for (String name : cursor.getColumnNames())
				{
					columns.add(name);
				}
			}
		}
		catch (Exception e)
		{
			Logger2.warnException(e);
		}
		finally
		{
			if (cursor != null) cursor.close();
		}
	}

	public final boolean contains(String column)
	{
		return columns.contains(column);
	}
}
