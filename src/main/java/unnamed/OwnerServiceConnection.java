/*
 * Hands a bound service's binder to the owning PushManager when it implements Provider, and on
 * disconnect clears both the session and the bound flag.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class OwnerServiceConnection
    implements ServiceConnection
{

    final PushManager owner;

    OwnerServiceConnection(PushManager pushmanager)
    {
        owner = pushmanager;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        Logger2.info("onServiceConnected");
        // A binder of any other type leaves pushSession unchanged.
        if(ibinder instanceof Provider)
            owner.pushSession = (Provider)ibinder;
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        owner.pushSession = null;
        owner.bound = false;
    }
}
