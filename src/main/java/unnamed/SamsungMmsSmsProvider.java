/*
 * Reads messages from the Samsung message provider, turns a chosen row into a header-wrapped
 * record through ContentRestorer, and can delete all queried messages by RootID. runQuery must
 * come before getBytes or isReady.
 */
package unnamed;

import android.content.Context;

public final class SamsungMmsSmsProvider extends CursorSmsProvider
{

    public SamsungMmsSmsProvider(Context context)
    {
        super(context);
    }

    @Override
    public final boolean runQuery()
    {
        // Only rows whose MainType is not 10000 and whose SubType is 0 are kept. No sort order is
        // given, so row positions follow the provider's default order.
        cursor = resolver.query(SamsungMmsUris.messageUri, null, "MainType!=? AND SubType=?", new String[] {
            "10000", "0"
        }, null);
        return true;
    }

    @Override
    public final byte[] getBytes(int i)
    {
        try
        {
            if(cursor != null)
            {
                // Positions on row i counted from 0; a null cursor or any exception returns null.
                cursor.moveToFirst();
                cursor.move(i);
                logCursor("", cursor);
                ContentRestorer contentrestorer = new ContentRestorer();
                fillRecord(cursor, contentrestorer);
                byte abyte0[] = contentrestorer.serializeBytes();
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

    @Override
    public final RestorableItem newRecord()
    {
        return new ContentRestorer();
    }

    // Deletes every queried message, passing its RootID as the selection
    @Override
    public final boolean isReady()
    {
        if(cursor != null)
            try
            {
                cursor.moveToFirst();
                if(!cursor.isAfterLast())
                {
                    do
                    {
                        int i = cursor.getColumnIndex("RootID");
                        String s = cursor.getString(i);
                        resolver.delete(SamsungMmsUris.messageUri, "RootID=?", new String[] {s});
                    } while(cursor.moveToNext());
                }
                // True once the loop ends, even if no row matched. An exception stops the loop,
                // leaves the earlier deletes in place and returns false.
                return true;
            }
            catch(Exception exception)
            {
                Logger2.errorException(exception);
            }
        return false;
    }
}
