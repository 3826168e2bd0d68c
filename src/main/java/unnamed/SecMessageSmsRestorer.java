/*
 * Restores one backed-up message into the sec.message.sms provider. After the parent step, every
 * non-null value except _id goes into ContentValues, Strings as text and others cast to byte[],
 * and one insert is made.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.Map;
import java.util.Set;

public final class SecMessageSmsRestorer extends XmlSmsRecord
{

    public SecMessageSmsRestorer()
    {
    }

    @Override
    public final long countRecords(Context context)
    {
        super.countRecords(context);
        ContentValues contentvalues = new ContentValues();
        for(Map.Entry entry : (Set<Map.Entry>)values.entrySet())
        {
            String s = (String)entry.getKey();
            Object obj = entry.getValue();
            // Unlike the platform restorer, thread_id is kept here.
            if(!s.equals("_id") && obj != null)
                if(obj instanceof String)
                    contentvalues.put(s, (String)obj);
                else
                    contentvalues.put(s, (byte[])obj);
        }

        context.getContentResolver().insert(SecMessageUris.secSmsUri, contentvalues);
        return 1L;
    }
}
