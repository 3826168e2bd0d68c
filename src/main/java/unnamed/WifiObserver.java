/*
 * Watches Wi-Fi and connectivity broadcasts through a WifiNetReceiver and keeps the last Wi-Fi
 * snapshot in netInfo, which the receiver reads and replaces. The constructor takes an initial
 * snapshot and drops it unless NetworkUtil reports a current net type weight of 2. startObserving
 * stores the listener and registers the receiver, and stopObserving or destroy unregisters it.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.raltetix.common.misc.NetworkUtil;

public final class WifiObserver extends ObserverBase {
	private WifiManager wifiManager = null;
	/**
	 * Created with the observer, so the same receiver instance is registered and unregistered.
	 */
	private BroadcastReceiver receiver = new WifiNetReceiver(this);

	/**
	 * Package-private so the receiver can replace it; there a null snapshot and an empty one mean
	 * different things.
	 */
	NetInfo netInfo = null;

	public WifiObserver(Context context) {
		super(context);
		Logger2.debug("NetworkObserver create");
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		netInfo = new NetInfo();
		fillNetInfo(netInfo);
		
		if( NetworkUtil.getCurrentNetTypeWeight() != 2 ) netInfo = null;
	}
	
	/**
	 * Copies the current connection info into info and does nothing when either is null, keeping
	 * the earlier values. The IP address and network id are stored as decimal strings of their int
	 * values.
	 */
	final void fillNetInfo(NetInfo info) {
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if(info == null || wifiInfo == null) return;

		info.bssid = wifiInfo.getBSSID();
		info.ipAddress = String.valueOf(wifiInfo.getIpAddress());
		info.networkId = String.valueOf(wifiInfo.getNetworkId());
		info.ssid = wifiInfo.getSSID();
	}
	
	/**
	 * Unregisters the receiver before the base class clears context, since unregistering needs the
	 * context.
	 */
	@Override
	public final void destroy() {
		Logger2.debug("destroy");
		context.unregisterReceiver(receiver);
		netInfo = null;
		super.destroy();
	}

	/**
	 * A null listener is still stored, but no receiver is registered and the method returns false.
	 */
	@Override
	public final boolean startObserving(StateListener listener) {
		this.listener = listener;
		boolean result = false;
		
		if(listener != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			
			context.registerReceiver(receiver, intentFilter);
			result = true;
		}
		
		return result;
	}

	@Override
	public final boolean stopObserving() {
   		context.unregisterReceiver(receiver);
   		return true;	
	}

	private boolean registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		
		context.registerReceiver(receiver, intentFilter);
		return true;
	}
	
	private void unregisterReceiver() {
		context.unregisterReceiver(receiver);
	}
}
