/*
 * Reads SMS rows from the sec.message.sms provider and serializes a chosen row, with a header,
 * through SecMessageSmsRestorer. It deletes queried rows through the sec.message.mms-sms provider.
 * runQuery must run first to set the cursor.
 */
package unnamed;

import android.content.Context;

public final class SecMessageSmsProvider extends CursorSmsProvider
{

    public SecMessageSmsProvider(Context context)
    {
        super(context);
    }

    @Override
    public final boolean runQuery()
    {
        // Rows with main_type 12345 or sub_type 11 are left out. With no sort order, index i in
        // getBytes follows the provider's default order.
        cursor = resolver.query(SecMessageUris.secSmsUri, null, "main_type!=? AND sub_type!=?", new String[] {
            "12345", "11"
        }, null);
        return true;
    }

    @Override
    public final RestorableItem newRecord()
    {
        return new SecMessageSmsRestorer();
    }

    @Override
    public final byte[] getBytes(int i)
    {
        if(cursor != null)
            try
            {
                // Lands on row i counted from 0; a missing cursor or any exception returns null.
                cursor.moveToFirst();
                cursor.move(i);
                logCursor("", cursor);
                SecMessageSmsRestorer secmessagesmsrestorer = new SecMessageSmsRestorer();
                fillRecord(cursor, secmessagesmsrestorer);
                byte abyte0[] = secmessagesmsrestorer.serializeBytes();
                byte abyte1[] = wrapWithHeader(abyte0);
                return abyte1;
            }
            catch(Exception exception)
            {
                Logger2.errorException(exception);
            }
        return null;
    }

    // Deletes every queried message; true if something was deleted or nothing was there
    @Override
    public final boolean isReady()
    {
        boolean flag = false;
        if(cursor != null)
        {
            cursor.moveToFirst();
            if(!cursor.isAfterLast())
            {
                int i = 0;
                do
                {
                    String s = cursor.getString(cursor.getColumnIndex("_id"));
                    int j = resolver.delete(SecMessageUris.secMmsSmsUri.buildUpon().appendPath(s).build(), null, null);
                    i += j;
                } while(cursor.moveToNext());
                Logger2.debug((new StringBuilder("count : ")).append(i).toString());
                // For three rows deleting 1, 0 and 1 rows, i is 2 and the result is true. Rows
                // present but nothing deleted gives false.
                if(i > 0)
                    flag = true;
            } else
            {
                flag = true;
            }
        }
        return flag;
    }
}
