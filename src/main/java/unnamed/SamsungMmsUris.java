/*
 * Holds content URIs under the com.sec.mms.provider authority for messages, attachments, counts
 * and MMS content, all parsed once when the class loads.
 */
package unnamed;

import android.net.Uri;

public final class SamsungMmsUris
{

    private static final String AUTHORITY = "com.sec.mms.provider";
    public static final Uri attachTempUri = Uri.parse("content://com.sec.mms.provider/attach_temp");
    /**
     * Uri.parse keeps the trailing # as a literal path segment and does not replace it with an id,
     * so a request for a single row needs its own URI built from the base one.
     */
    public static final Uri attachTempWithIdUri = Uri.parse("content://com.sec.mms.provider/attach_temp/#");
    public static final Uri attachUri = Uri.parse("content://com.sec.mms.provider/attach");
    public static final Uri attachWithIdUri = Uri.parse("content://com.sec.mms.provider/attach/#");
    public static final Uri messageCountUri = Uri.parse("content://com.sec.mms.provider/message_count");
    public static final Uri messageCountWithIdUri = Uri.parse("content://com.sec.mms.provider/message_count/#");
    public static final Uri messageDataAllDeleteUri = Uri.parse("content://com.sec.mms.provider/message_data_all_delete");
    public static final Uri messageUri = Uri.parse("content://com.sec.mms.provider/message");
    public static final Uri messageWithIdUri = Uri.parse("content://com.sec.mms.provider/message/#");
    /**
     * This URI and mmsUri end in a slash, unlike the other entries.
     */
    public static final Uri mmsContentsUri = Uri.parse("content://com.sec.mms.provider/mms_contents/");
    public static final Uri mmsUri = Uri.parse("content://com.sec.mms.provider/mms/");
    public static final Uri smilContentUri = Uri.parse("content://com.sec.mms.provider/smilcontent");
    public static final Uri unreadCountUri = Uri.parse("content://com.sec.mms.provider/unread_count");
    public static final Uri wapContentUri = Uri.parse("content://com.sec.mms.provider/wapcontent");


}
