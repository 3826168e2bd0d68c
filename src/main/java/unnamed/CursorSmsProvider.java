/*
 * Copies the current cursor row into a RecordItem one column at a time, then hands the collected
 * values to a converter that rewrites them into backup keys. Subclasses run the query and position
 * the cursor, then call fillRecord for the row they want.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.util.Map;
import java.util.Set;

public abstract class CursorSmsProvider extends CursorDatabase
{

    public CursorSmsProvider(Context context)
    {
        super(context);
    }

    @Override
    protected final void fillRecord(Cursor cursor, RecordItem recorditem)
    {
        if(cursor != null && recorditem != null)
        {
            // The converter is created on first use and kept in the inherited valueStore field for
            // every later row.
            if(valueStore == null)
                valueStore = SmsConverterFactory.createConverter();
            int i = cursor.getColumnCount();
            for(int j = 0; j < i; j++)
            {
                String s = cursor.getColumnName(j);
                try
                {
                    String s1 = cursor.getString(j);
                    recorditem.put(s, s1);
                }
                catch(Exception exception)
                {
                    // A column that can't be read as text is retried as a blob; if that fails too,
                    // the column is left out of the record and a warning is logged.
                    try
                    {
                        byte abyte0[] = cursor.getBlob(j);
                        recorditem.put(s, abyte0);
                    }
                    catch(Exception exception1)
                    {
                        Logger2.warnException(exception);
                    }
                }
            }

            valueStore.toBackupFormat(recorditem.getValues());
            for(Map.Entry entry : (Set<Map.Entry>)recorditem.getValues().entrySet())
                Logger2.verbose((new StringBuilder("entry.key(")).append((String)entry.getKey()).append("), entry.value(").append(entry.getValue()).append(")").toString());
        }
    }
}
