/*
 * Converts a message map both ways between backup keys (mdn1st, date, type, read, locked, message,
 * reserved, reserve_time) and provider columns (MDN1st, RegTime, Status, MainType, Title and
 * others). Each public method builds a new map and then replaces the caller's map contents with
 * it, so the same map object carries the converted keys. Locked and reserved messages are folded
 * into MainType, while Status keeps the backup type so it can be recovered.
 */
package unnamed;

import java.util.HashMap;

public final class SmsMainTypeMapper extends SmsConverterBase
{
    @Override
    public final boolean toAndroidFormat(HashMap hashmap)
    {
        // Preconditions: type, locked and reserved must be present, and read too when type is "1";
        // a missing one throws NullPointerException on equals.
        HashMap hashmap1 = new HashMap();
        hashmap1.put("MDN1st", (String)hashmap.get("mdn1st"));
        hashmap.get("mdn2nd");
        // MDN2nd is always written as null, whatever mdn2nd holds.
        hashmap1.put("MDN2nd", null);
        hashmap1.put("RegTime", (String)hashmap.get("date"));
        String s1 = (String)hashmap.get("type");
        // Type 2 becomes Status 203 and MainType 1. Type 1 becomes Status 1100 (read 0) or 1101,
        // with MainType 0. Type 3 becomes Status 200 and MainType 2. Any other type sets neither
        // key.
        if (s1.equals("2"))
        {
            hashmap1.put("Status", "203");
            hashmap1.put("MainType", "1");
        } else
        if (s1.equals("1"))
        {
            if (((String)hashmap.get("read")).equals("0"))
                hashmap1.put("Status", "1100");
            else
                hashmap1.put("Status", "1101");
            hashmap1.put("MainType", "0");
        } else
        if (s1.equals("3"))
        {
            hashmap1.put("Status", "200");
            hashmap1.put("MainType", "2");
        }
        // Locking overrides MainType but keeps Status; for example, type 2 locked 1 gives Status
        // 203 and MainType 11, and toBackupFormat later recovers type 2 from that Status.
        if (((String)hashmap.get("locked")).equals("1"))
        {
            if (((String)hashmap.get("type")).equals("2"))
                hashmap1.put("MainType", "11");
            else
                hashmap1.put("MainType", "10");
        }
        hashmap1.put("Title", (String)hashmap.get("message"));
        // Checked after locking, so a reserved message ends with MainType 3 even if it is locked,
        // and RegTime is replaced by reserve_time.
        if (((String)hashmap.get("reserved")).equals("1"))
        {
            hashmap1.put("MainType", "3");
            hashmap1.put("RegTime", (String)hashmap.get("reserve_time"));
        }
        // Display and Chosung both copy mdn1st; the remaining type columns are fixed at 0.
        hashmap1.put("Display", (String)hashmap.get("mdn1st"));
        hashmap1.put("Chosung", (String)hashmap.get("mdn1st"));
        hashmap1.put("SubType", "0");
        hashmap1.put("DetailType", "0");
        hashmap1.put("TID", "0");
        hashmap.clear();
        hashmap.putAll(hashmap1);
        return true;
    }

    @Override
    public final boolean toBackupFormat(HashMap hashmap)
    {
        HashMap hashmap1 = new HashMap();
        hashmap1.put("mdn1st", (String)hashmap.get("MDN1st"));
        hashmap1.put("mdn2nd", (String)hashmap.get("MDN2nd"));
        hashmap1.put("date", (String)hashmap.get("RegTime"));
        // read is "0" only for Status 1100; every other Status, or a missing one, gives "1".
        String s = (String)hashmap.get("Status");
        if (s != null && s.equals("1100"))
            hashmap1.put("read", "0");
        else
            hashmap1.put("read", "1");
        s = (String)hashmap.get("MainType");
        if (s != null && s.equals("3"))
            hashmap1.put("status", "0");
        else
            hashmap1.put("status", "-1");
        // MainType 1 and 3 map to type 2, 0 maps to 1, and 2 maps to 3. MainType 10 and 11 take
        // their type from Status (203 gives 2, 200 gives 3, anything else gives 1). Any other
        // MainType leaves type out.
        s = (String)hashmap.get("MainType");
        if (s != null && s.equals("1"))
            hashmap1.put("type", "2");
        else
        if (s != null && s.equals("0"))
            hashmap1.put("type", "1");
        else
        if (s != null && s.equals("2"))
            hashmap1.put("type", "3");
        else
        if (s != null && s.equals("3"))
            hashmap1.put("type", "2");
        else
        if (s != null && (s.equals("10") || s.equals("11")))
        {
            // For MainType 10 or 11, Status must be present, otherwise equals throws
            // NullPointerException.
            s = (String)hashmap.get("Status");
            if (s.equals("203"))
                hashmap1.put("type", "2");
            else
            if (s.equals("200"))
                hashmap1.put("type", "3");
            else
                hashmap1.put("type", "1");
        }
        hashmap1.put("message", (String)hashmap.get("Title"));
        s = (String)hashmap.get("MainType");
        if (s != null && (s.equals("10") || s.equals("11")))
            hashmap1.put("locked", "1");
        else
            hashmap1.put("locked", "0");
        s = (String)hashmap.get("MainType");
        // A reserved message gets reserve_time from RegTime; date above was also taken from
        // RegTime, so both hold the same value.
        if (s != null && s.equals("3"))
        {
            hashmap1.put("reserved", "1");
            s = (String)hashmap.get("RegTime");
            hashmap1.put("reserve_time", s);
        } else
        {
            hashmap1.put("reserved", "0");
        }
        hashmap.clear();
        hashmap.putAll(hashmap1);
        // Returns false, whereas toAndroidFormat returns true.
        return false;
    }

    // Same mapping as toAndroidFormat, written into the given target map
    private static void fillAndroidFormat(HashMap hashmap, HashMap hashmap1)
    {
        // The source map is left untouched and the target is not cleared, so keys already there
        // that the mapping doesn't write stay.
        hashmap1.put("MDN1st", (String)hashmap.get("mdn1st"));
        hashmap.get("mdn2nd");
        hashmap1.put("MDN2nd", null);
        hashmap1.put("RegTime", (String)hashmap.get("date"));
        String s1 = (String)hashmap.get("type");
        if (s1.equals("2"))
        {
            hashmap1.put("Status", "203");
            hashmap1.put("MainType", "1");
        } else
        if (s1.equals("1"))
        {
            if (((String)hashmap.get("read")).equals("0"))
                hashmap1.put("Status", "1100");
            else
                hashmap1.put("Status", "1101");
            hashmap1.put("MainType", "0");
        } else
        if (s1.equals("3"))
        {
            hashmap1.put("Status", "200");
            hashmap1.put("MainType", "2");
        }
        if (((String)hashmap.get("locked")).equals("1"))
        {
            if (((String)hashmap.get("type")).equals("2"))
                hashmap1.put("MainType", "11");
            else
                hashmap1.put("MainType", "10");
        }
        hashmap1.put("Title", (String)hashmap.get("message"));
        if (((String)hashmap.get("reserved")).equals("1"))
        {
            hashmap1.put("MainType", "3");
            hashmap1.put("RegTime", (String)hashmap.get("reserve_time"));
        }
        hashmap1.put("Display", (String)hashmap.get("mdn1st"));
        hashmap1.put("Chosung", (String)hashmap.get("mdn1st"));
        hashmap1.put("SubType", "0");
        hashmap1.put("DetailType", "0");
        hashmap1.put("TID", "0");
    }

    // Same mapping as toBackupFormat, written into the given target map
    private static void fillBackupFormat(HashMap hashmap, HashMap hashmap1)
    {
        // As with fillAndroidFormat, the source is only read and the target keeps any keys the
        // mapping doesn't set.
        hashmap1.put("mdn1st", (String)hashmap.get("MDN1st"));
        hashmap1.put("mdn2nd", (String)hashmap.get("MDN2nd"));
        hashmap1.put("date", (String)hashmap.get("RegTime"));
        String s = (String)hashmap.get("Status");
        if (s != null && s.equals("1100"))
            hashmap1.put("read", "0");
        else
            hashmap1.put("read", "1");
        s = (String)hashmap.get("MainType");
        if (s != null && s.equals("3"))
            hashmap1.put("status", "0");
        else
            hashmap1.put("status", "-1");
        s = (String)hashmap.get("MainType");
        if (s != null && s.equals("1"))
            hashmap1.put("type", "2");
        else
        if (s != null && s.equals("0"))
            hashmap1.put("type", "1");
        else
        if (s != null && s.equals("2"))
            hashmap1.put("type", "3");
        else
        if (s != null && s.equals("3"))
            hashmap1.put("type", "2");
        else
        if (s != null && (s.equals("10") || s.equals("11")))
        {
            s = (String)hashmap.get("Status");
            if (s.equals("203"))
                hashmap1.put("type", "2");
            else
            if (s.equals("200"))
                hashmap1.put("type", "3");
            else
                hashmap1.put("type", "1");
        }
        hashmap1.put("message", (String)hashmap.get("Title"));
        s = (String)hashmap.get("MainType");
        if (s != null && (s.equals("10") || s.equals("11")))
            hashmap1.put("locked", "1");
        else
            hashmap1.put("locked", "0");
        s = (String)hashmap.get("MainType");
        if (s != null && s.equals("3"))
        {
            hashmap1.put("reserved", "1");
            s = (String)hashmap.get("RegTime");
            hashmap1.put("reserve_time", s);
        } else
        {
            hashmap1.put("reserved", "0");
        }
    }
}
