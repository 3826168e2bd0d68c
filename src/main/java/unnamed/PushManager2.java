package unnamed;

import android.content.Context;

public final class PushManager2
{
    public static final String REGISTER_RECEIVER_ACTION   = "com.raltetix.c2dm.regsister.RECEIVER";
    public static final String UNREGISTER_RECEIVER_ACTION = "com.raltetix.c2dm.unregsister.RECEIVER";
    public static final String ERR_RECEIVER_ACTION        = "com.raltetix.c2dm.err.RECEIVER";
    public static final String MESSAGE_RECEIVER_ACTION    = "com.raltetix.c2dm.message.RECEIVER";

    public static final String PUSH_SERVER_RECEIVER_CLASS = "com.raltetix.mvagent.MVPushServerReceiver";

    public static String registrationId                   = "";

    public static void startRegisterTask(final Context context, final String deviceId)
    {
        new Thread(new PushRegisterTask(context, deviceId)).start();
    }

    public static void startUnregisterTask(final Context context, final String deviceId)
    {
        if (deviceId == null || deviceId.trim().equals(""))
        {
            return;
        }
        new Thread(new PushUnregisterTask(context, deviceId)).start();
    }
}
