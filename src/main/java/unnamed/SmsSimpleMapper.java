/*
 * Converts a message map both ways between backup keys and the columns of an SMS table: address,
 * body, type, msg_boxtype, reply_address and many columns set to fixed values. Each public method
 * builds a new map and replaces the caller's map contents with it. Backup type 3 is stored as type
 * 40 and a reserved message as type 8, and toBackupFormat reverses both codes.
 */
package unnamed;

import com.raltetix.common.misc.BundleUtil;

import java.util.HashMap;

public final class SmsSimpleMapper extends SmsConverterBase
{
    @Override
    public final boolean toAndroidFormat(HashMap hashmap)
    {
        HashMap hashmap1 = new HashMap();
        hashmap1.put("address", (String)hashmap.get("mdn1st"));
        hashmap1.put("date", (String)hashmap.get("date"));
        // date_sent is always "0" here, whatever the backup holds.
        hashmap1.put("date_sent", "0");
        hashmap1.put("read", (String)hashmap.get("read"));
        // status is copied as is; when the backup has no status key, the column gets null.
        hashmap1.put("status", (String)hashmap.get("status"));
        hashmap1.put("type", (String)hashmap.get("type"));
        hashmap1.put("body", (String)hashmap.get("message"));
        hashmap1.put("locked", (String)hashmap.get("locked"));
        String s = "0";
        String s1 = "0";
        String s2 = "0";
        // These checks read the type just copied into hashmap1, so they see the backup value
        // before it is rewritten; a missing type throws NullPointerException.
        if (((String)hashmap1.get("type")).equals("2"))
        {
            s2 = BundleUtil.getReplyAddress();
            s = "2";
        } else
        if (((String)hashmap1.get("type")).equals("1"))
        {
            s2 = BundleUtil.getReplyAddress();
            s = "1";
        } else
        if (((String)hashmap1.get("type")).equals("3"))
        {
            s2 = BundleUtil.getReplyAddress();
            hashmap1.put("type", "40");
            s = "2";
        }
        // reserved must be present. When it is "1" it overrides everything above; for example,
        // type 3 reserved 1 ends as type 8, status -1 and msg_boxtype 2, with reserve_time copied.
        if (((String)hashmap.get("reserved")).equals("1"))
        {
            s1 = (String)hashmap.get("reserve_time");
            s2 = BundleUtil.getReplyAddress();
            hashmap1.put("status", "-1");
            hashmap1.put("type", "8");
            s = "2";
        }
        hashmap1.put("protocol", "0");
        hashmap1.put("tag", "0");
        hashmap1.put("tag_eng", "0");
        hashmap1.put("sub_id", "0");
        hashmap1.put("error_code", "0");
        hashmap1.put("seen", "0");
        hashmap1.put("ui_duplicate", "0");
        hashmap1.put("dcs", "0");
        // original_address repeats the address taken from mdn1st.
        hashmap1.put("original_address", (String)hashmap1.get("address"));
        hashmap1.put("reply_address", s2);
        hashmap1.put("confirm_read", "-1");
        hashmap1.put("simcopy", "0");
        hashmap1.put("save_call_type", "0");
        hashmap1.put("msg_boxtype", s);
        hashmap1.put("modified", "1");
        hashmap1.put("modified_time", "0");
        hashmap1.put("reply_option", "0");
        hashmap1.put("spam_report", "0");
        hashmap1.put("reserve_time", s1);
        hashmap1.put("chatting_read_reply", "0");
        hashmap.clear();
        hashmap.putAll(hashmap1);
        return true;
    }

    @Override
    public final boolean toBackupFormat(HashMap hashmap)
    {
        // Round trip: backup type 3 becomes 40 and comes back as 3, and a reserved backup becomes
        // 8 and comes back as type 2 with reserved 1.
        HashMap hashmap1 = new HashMap();
        hashmap1.put("mdn1st", (String)hashmap.get("address"));
        hashmap1.put("date", (String)hashmap.get("date"));
        hashmap1.put("date_sent", (String)hashmap.get("date_sent"));
        hashmap1.put("read", (String)hashmap.get("read"));
        String s = (String)hashmap.get("type");
        String s1 = "0";
        String s2 = "0";
        // Type 40 becomes 3, and type 8 becomes type 2 with reserved 1, status 0 and the stored
        // reserve_time. Other types such as 1 or 2 pass through with reserved and reserve_time
        // "0". A missing type throws NullPointerException.
        if (s.equals("40"))
        {
            s = "3";
        } else
        if (s.equals("8"))
        {
            s1 = "1";
            s2 = (String)hashmap.get("reserve_time");
            // The status key is written only for type 8, so other messages reach the backup with
            // no status.
            hashmap1.put("status", "0");
            s = "2";
        }
        hashmap1.put("type", s);
        hashmap1.put("message", (String)hashmap.get("body"));
        hashmap1.put("locked", (String)hashmap.get("locked"));
        hashmap1.put("reserved", s1);
        hashmap1.put("reserve_time", s2);
        hashmap.clear();
        hashmap.putAll(hashmap1);
        // Returns false, whereas toAndroidFormat returns true.
        return false;
    }

    // Same mapping as toAndroidFormat, written into the given target map
    private static void fillAndroidFormat(HashMap hashmap, HashMap hashmap1)
    {
        // The source map is only read and the target is not cleared first, so its unrelated keys
        // remain.
        hashmap1.put("address", (String)hashmap.get("mdn1st"));
        hashmap1.put("date", (String)hashmap.get("date"));
        hashmap1.put("date_sent", "0");
        hashmap1.put("read", (String)hashmap.get("read"));
        hashmap1.put("status", (String)hashmap.get("status"));
        hashmap1.put("type", (String)hashmap.get("type"));
        hashmap1.put("body", (String)hashmap.get("message"));
        hashmap1.put("locked", (String)hashmap.get("locked"));
        String s = "0";
        String s1 = "0";
        String s2 = "0";
        if (((String)hashmap1.get("type")).equals("2"))
        {
            s2 = BundleUtil.getReplyAddress();
            s = "2";
        } else
        if (((String)hashmap1.get("type")).equals("1"))
        {
            s2 = BundleUtil.getReplyAddress();
            s = "1";
        } else
        if (((String)hashmap1.get("type")).equals("3"))
        {
            s2 = BundleUtil.getReplyAddress();
            hashmap1.put("type", "40");
            s = "2";
        }
        if (((String)hashmap.get("reserved")).equals("1"))
        {
            s1 = (String)hashmap.get("reserve_time");
            s2 = BundleUtil.getReplyAddress();
            hashmap1.put("status", "-1");
            hashmap1.put("type", "8");
            s = "2";
        }
        hashmap1.put("protocol", "0");
        hashmap1.put("tag", "0");
        hashmap1.put("tag_eng", "0");
        hashmap1.put("sub_id", "0");
        hashmap1.put("error_code", "0");
        hashmap1.put("seen", "0");
        hashmap1.put("ui_duplicate", "0");
        hashmap1.put("dcs", "0");
        hashmap1.put("original_address", (String)hashmap1.get("address"));
        hashmap1.put("reply_address", s2);
        hashmap1.put("confirm_read", "-1");
        hashmap1.put("simcopy", "0");
        hashmap1.put("save_call_type", "0");
        hashmap1.put("msg_boxtype", s);
        hashmap1.put("modified", "1");
        hashmap1.put("modified_time", "0");
        hashmap1.put("reply_option", "0");
        hashmap1.put("spam_report", "0");
        hashmap1.put("reserve_time", s1);
        hashmap1.put("chatting_read_reply", "0");
    }

    // Same mapping as toBackupFormat, written into the given target map
    private static void fillBackupFormat(HashMap hashmap, HashMap hashmap1)
    {
        // Like fillAndroidFormat, this leaves the source unchanged and adds to the target without
        // clearing it.
        hashmap1.put("mdn1st", (String)hashmap.get("address"));
        hashmap1.put("date", (String)hashmap.get("date"));
        hashmap1.put("date_sent", (String)hashmap.get("date_sent"));
        hashmap1.put("read", (String)hashmap.get("read"));
        String s = (String)hashmap.get("type");
        String s1 = "0";
        String s2 = "0";
        if (s.equals("40"))
        {
            s = "3";
        } else
        if (s.equals("8"))
        {
            s1 = "1";
            s2 = (String)hashmap.get("reserve_time");
            hashmap1.put("status", "0");
            s = "2";
        }
        hashmap1.put("type", s);
        hashmap1.put("message", (String)hashmap.get("body"));
        hashmap1.put("locked", (String)hashmap.get("locked"));
        hashmap1.put("reserved", s1);
        hashmap1.put("reserve_time", s2);
    }
}
