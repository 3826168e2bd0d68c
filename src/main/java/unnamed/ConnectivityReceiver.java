package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Watches connectivity and Wi-Fi state broadcasts and passes network type changes to the owner's
 * listener.
 */
final class ConnectivityReceiver extends BroadcastReceiver {
	final NetworkTypeMonitor owner;

	ConnectivityReceiver(NetworkTypeMonitor mothership) { 
		this.owner = mothership;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Runs on every broadcast, before the action is checked.
		this.owner.receiverRegistered = true;

		int networkType = 0;
		String action   = intent.getAction();
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			
			// 네트워크 타입 추출
			if (networkInfo == null) {
				// No active network maps to 0, a type name of "WIFI" maps to 11, and anything else
				// maps to 3.
				networkType = 0;
			} else if (networkInfo.getTypeName().equals("WIFI")) {
				networkType = 11;
			} else { 
				networkType = 3;
			} 

			// 네트워크 타입이 바뀐 경우 저장 후 알림
			if (this.owner.networkType != networkType) {
				this.owner.networkType = networkType;
				if (this.owner.networkType == 0) {
					Logger2.error("network disabled");
				} else {
					this.owner.listener.setNetworkType(this.owner.networkType);
				}
			}
		} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			switch (intent.getIntExtra("wifi_state", WifiManager.WIFI_STATE_UNKNOWN)) {
			case WifiManager.WIFI_STATE_DISABLING:
				// -1 is sent only while the stored type is still Wi-Fi (11).
				if (this.owner.networkType == 11) {
					Logger2.info("disable for block useless screen sending(Wifi->3G)");
					this.owner.listener.setNetworkType(-1);
				}
				break;
			}
		}
	}
}
