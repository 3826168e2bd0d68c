package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.Map;
import java.util.Set;

public final class DefaultSmsRestorer extends XmlSmsRecord
{

    public DefaultSmsRestorer()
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
            Logger2.verbose((new StringBuilder("restore key : ")).append(s).append(", value : ").append(obj).toString());
            // Null values are dropped, and any value that isn't a String is cast to byte[], so a
            // value of another type would throw ClassCastException.
            if(!s.equals("_id") && !s.equals("thread_id") && obj != null)
                if(obj instanceof String)
                    contentvalues.put(s, (String)obj);
                else
                    contentvalues.put(s, (byte[])obj);
        }

        context.getContentResolver().insert(DefaultSmsProvider.smsUri, contentvalues);
        // Returns 1 whether or not the insert produced a row.
        return 1L;
    }
}
