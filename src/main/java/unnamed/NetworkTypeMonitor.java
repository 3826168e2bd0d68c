/*
 * Tracks the active network kind as 0 for none, 11 for a type named WIFI, or 3 for anything else,
 * reading it once in the constructor. registerReceiver pushes that value to the listener and then
 * subscribes ConnectivityReceiver to Wi-Fi state and connectivity change broadcasts. unregister
 * and finalize undo the subscription only when receiverRegistered is true.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkTypeMonitor {
    int networkType = 0;
    boolean receiverRegistered = false;
    NetworkTypeListener listener = null;
    private Context mContext = null;
    private BroadcastReceiver receiver = new ConnectivityReceiver(this);

    public NetworkTypeMonitor(Context context) {
        this.mContext = context;
        this.networkType = getNetworkType(this.mContext);
    }

    public final void setListener(NetworkTypeListener listener) {
        this.listener = listener;
    }

    private static int getNetworkType(Context context) {
        int networkType;
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
        final NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            networkType = 0;
        } else {
            // Matches the type name exactly, so "WIFI" maps to 11 and mobile, ethernet or any
            // other name maps to 3.
            if (info.getTypeName().equals("WIFI")) {
                networkType = 11;
            } else {
                networkType = 3;
            }
        }

        return networkType;
    }

    public final void registerReceiver() {
        if (this.listener != null) {
            // The listener gets the constructor-time value, not a fresh read; with no listener
            // set, this step is skipped.
            this.listener.setNetworkType(this.networkType);
        }

        if (this.mContext != null) {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            this.mContext.registerReceiver(this.receiver, intentFilter);
        }
    }

    public final void unregister() {
        if (this.receiver != null && this.receiverRegistered) {
            try {
                this.mContext.unregisterReceiver(this.receiver);
            } catch (final IllegalArgumentException e) {
                Logger2.errorException(e);
            }
            // A null receiver makes later calls, including the one from finalize, skip
            // unregistering.
            this.receiver = null;
        }
    }

    @Override
    protected final void finalize() throws Throwable {
        unregister();
        super.finalize();
    }
}
