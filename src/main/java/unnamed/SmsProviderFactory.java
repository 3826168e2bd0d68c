/*
 * Chooses which SMS provider class to build from the device's manufacturer and model. Samsung
 * devices look up their lowercased model in a static table that maps a model to a provider
 * authority, while LG and all other makers get DefaultSmsProvider. isSpecialModel reports whether
 * the model is in that table.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;

public final class SmsProviderFactory
{

    private static final String googleAuthority = "com.android.google";
    /**
     * Filled in the static initializer, so lookups see its three entries before any method can
     * run.
     */
    private static HashMap modelToAuthority;
    private static final String samsungMmsAuthority = "com.sec.mms.provider";
    private static final String secMessageAuthority = "sec.message.sms";

    public static boolean isSpecialModel()
    {
        return modelToAuthority.containsKey(Build.MODEL.toLowerCase());
    }

    public static DatabaseHandler createProvider(Context context)
    {
        String s = Build.MANUFACTURER;
        Logger2.debug((new StringBuilder("getManufacture : ")).append(s).toString());
        byte byte0 = 0;
        // The manufacturer is trimmed and lowercased before comparing, so " Samsung " counts as
        // samsung.
        if(s.trim().toLowerCase().equals("samsung"))
            byte0 = 1;
        else
        if(s.trim().toLowerCase().equals("lge"))
            byte0 = 2;
        CursorSmsProvider smsprovider;
        switch(byte0)
        {
        case 0: // '\0'
            smsprovider = new DefaultSmsProvider(context);
            break;

        // For lge the model is only logged; the table, including its lg-lu6200 entry, is not
        // consulted on this path.
        case 2: // '\002'
            Logger2.verbose((new StringBuilder("model : ")).append(Build.MODEL.toLowerCase()).toString());
            smsprovider = new DefaultSmsProvider(context);
            break;

        default:
            String s1 = Build.MODEL.toLowerCase();
            String s2 = (String)modelToAuthority.get(s1);
            // Example: a Samsung reporting SHW-M250S looks up shw-m250s and gets
            // SamsungMmsSmsProvider. A model missing from the table gets DefaultSmsProvider, while
            // a table value matching none of the three authorities gives null.
            if(s2 != null)
                if(s2.equals("com.sec.mms.provider"))
                    smsprovider = new SamsungMmsSmsProvider(context);
                else
                if(s2.equals("sec.message.sms"))
                    smsprovider = new SecMessageSmsProvider(context);
                else
                if(s2.equals("com.android.google"))
                    smsprovider = new DefaultSmsProvider(context);
                else
                    smsprovider = null;
            else
                smsprovider = new DefaultSmsProvider(context);
            break;
        }
        return smsprovider;
    }

    private static DatabaseHandler createProviderByModel(Context context)
    {
        String s = Build.MODEL.toLowerCase();
        // Same lookup as the Samsung branch of createProvider, applied without checking the
        // manufacturer.
        String s1 = (String)modelToAuthority.get(s);
        CursorSmsProvider smsprovider;
        if(s1 != null)
            if(s1.equals("com.sec.mms.provider"))
                smsprovider = new SamsungMmsSmsProvider(context);
            else
            if(s1.equals("sec.message.sms"))
                smsprovider = new SecMessageSmsProvider(context);
            else
            if(s1.equals("com.android.google"))
                smsprovider = new DefaultSmsProvider(context);
            else
                smsprovider = null;
        else
            smsprovider = new DefaultSmsProvider(context);
        return smsprovider;
    }

    private static DatabaseHandler createDefaultProvider(Context context)
    {
        Logger2.verbose((new StringBuilder("model : ")).append(Build.MODEL.toLowerCase()).toString());
        return new DefaultSmsProvider(context);
    }

    static 
    {
        modelToAuthority = new HashMap();
        modelToAuthority.put("shw-m250s", "com.sec.mms.provider");
        modelToAuthority.put("shv-e210s", "com.android.google");
        modelToAuthority.put("lg-lu6200", "com.android.google");
    }
}
