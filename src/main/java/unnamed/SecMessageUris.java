/*
 * Content URIs for the sec.message SMS table and its combined MMS-SMS table.
 */
package unnamed;

import android.net.Uri;

public final class SecMessageUris
{

    public static final Uri secMmsSmsUri = Uri.parse("content://sec.message.mms-sms");
    public static final Uri secSmsUri = Uri.parse("content://sec.message.sms");

}
