/*
 * Receives broadcasts for WifiObserver. On a connectivity change it compares the active network
 * with the owner's last Wi-Fi snapshot and reports a NetState code to the owner's listener. On a
 * Wi-Fi state change it reports Wi-Fi on or no network. It reads and replaces the owner's netInfo:
 * null means the last network seen was mobile or was not Wi-Fi at start, and an empty NetInfo
 * marks other, untyped or absent networks.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

final class WifiNetReceiver extends BroadcastReceiver {
    final WifiObserver owner;

	WifiNetReceiver(WifiObserver observer) {
		owner = observer;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Logger2.debug("netReceiver : " + intent);
		
		String action = intent.getAction();
		if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connManager.getActiveNetworkInfo();
			
			if (netInfo != null) {
				String type = netInfo.getTypeName();
				if (type != null) {
					if (type.toUpperCase().equals("WIFI")) {
						// Without a listener the snapshot is not updated either.
						if (owner.listener != null) {
							NetInfo curNetInfo = new NetInfo();
							owner.fillNetInfo(curNetInfo);
							
							// A null snapshot, such as the one left after mobile, always reports a
							// change.
							if(owner.netInfo == null) {
								Logger2.debug("WIFI new NetInfo");
								owner.netInfo = curNetInfo;
								owner.listener.onStateChanged(NetState.NET_WIFI_CHANGED);
							} else {
								// An empty snapshot never matches, because NetInfo treats null
								// fields as unequal, so coming back to Wi-Fi from another type
								// always reports NET_WIFI_CHANGED.
								boolean netCompare = owner.netInfo.isSameAs(curNetInfo);
								Logger2.debug("WIFI netCompare : " + netCompare);
								if(netCompare == false)
								{
									owner.netInfo = curNetInfo;
									owner.listener.onStateChanged(NetState.NET_WIFI_CHANGED);
								}
							}
						}
					} else if (type.toUpperCase().equals("MOBILE")) {
						// Mobile is reported only when switching away from a non-null snapshot, so
						// repeated mobile broadcasts stay silent.
						if (owner.netInfo != null) {
							owner.netInfo = null;
							if (owner.listener != null) {
								owner.listener.onStateChanged(NetState.NET_MOBILE);
							}	
						}
					} else {
						// Other types reset the snapshot and are reported on every broadcast.
						owner.netInfo = new NetInfo();
						if (owner.listener != null) {
							owner.listener.onStateChanged(NetState.NET_OTHER);
						}						
					}
				} else {
					owner.netInfo = new NetInfo();
					if (owner.listener != null) {
						owner.listener.onStateChanged(NetState.NET_NO_TYPE);
					}					
				}
			} else {
				owner.netInfo = new NetInfo();
				if (owner.listener != null) {
					owner.listener.onStateChanged(NetState.NET_NONE);
				}	
			}
		} else if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			int wifiStateExtra = intent.getIntExtra(
                    WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			
			// Other states, such as enabling or unknown, are ignored; disabling only empties the
			// snapshot, so the next Wi-Fi connection is reported as changed.
			switch (wifiStateExtra) {
			case WifiManager.WIFI_STATE_ENABLED:
				if (owner.listener != null) {
					owner.listener.onStateChanged(NetState.NET_WIFI_ON);
				}
				break;
			case WifiManager.WIFI_STATE_DISABLED:
				if (owner.listener != null) {
					owner.listener.onStateChanged(NetState.NET_NONE);
				}
				break;
			case WifiManager.WIFI_STATE_DISABLING:
				owner.netInfo = new NetInfo();
				break;
			}
		}
	}
}
