/*
 * Reads the platform SMS table, turns a chosen row into a header-wrapped serialized record, and
 * can delete every queried row. runQuery must run first, because getBytes and isReady both work on
 * the cursor it stores.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

public final class DefaultSmsProvider extends CursorSmsProvider
{

    public static final Uri smsUri = Uri.parse("content://sms");

    public DefaultSmsProvider(Context context)
    {
        super(context);
    }

    @Override
    public final boolean runQuery()
    {
        // Sorting by _id fixes the row order, so index i in getBytes is the i-th message by
        // ascending _id, counting from 0.
        cursor = resolver.query(smsUri, null, null, null, "_id asc");
        return true;
    }

    @Override
    public final RestorableItem newRecord()
    {
        return new DefaultSmsRestorer();
    }

    @Override
    public final byte[] getBytes(int i)
    {
        try
        {
            if(cursor != null)
            {
                // moveToFirst then move(i) lands on row i counted from 0, so i = 2 ends on the
                // third row. A null cursor or any exception gives null.
                cursor.moveToFirst();
                cursor.move(i);
                logCursor("", cursor);
                DefaultSmsRestorer defaultsmsrestorer = new DefaultSmsRestorer();
                fillRecord(cursor, defaultsmsrestorer);
                byte abyte0[] = defaultsmsrestorer.serializeBytes();
                byte abyte1[] = wrapWithHeader(abyte0);
                return abyte1;
            }
        }
        catch(Exception exception)
        {
            Logger2.errorException(exception);
        }
        return null;
    }

    // Deletes every queried message one by one
    @Override
    public final boolean isReady()
    {
        boolean flag = false;
        if(cursor != null)
        {
            cursor.moveToFirst();
            if(!cursor.isAfterLast())
            {
                do
                {
                    String s = cursor.getString(0);
                    Uri uri = Uri.parse((new StringBuilder(String.valueOf(smsUri.toString()))).append("/").append(s).toString());
                    int i = resolver.delete(uri, null, null);
                    Logger2.debug((new StringBuilder("count : ")).append(i).toString());
                } while(cursor.moveToNext());
            }
            // The result is true whenever a cursor exists, whatever the delete counts were.
            flag = true;
        }
        return flag;
    }
}
