/*
 * Static helpers for the current user object, a UX style value and device identity. createUser
 * builds a UserService by reflection and caches it, and getCurrentUser returns null until such a
 * creation succeeds. getDeviceKey encodes the model name joined with the Wi-Fi MAC address, which
 * getWifiMacAddress looks up and caches in shared preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.raltetix.common.misc.ByteCodec;

public final class DeviceInfo {

	private static UserService currentUser = null;
	
	/**
	 * Stays -1 until setUxStyle is called.
	 */
	private static int uxStyle = -1;
	
	public static UserService createUser() {
		
		new ReflectionUtil();
		Object currentUX = ReflectionUtil.createClass("com.raltetix.mvagent.config.UIFunction", "createUser", null, null);
		UserService instance = null;
		
		 // A null result is logged and returned, leaving any earlier cached user in place.
		 if (currentUX ==null) {
		     Log.e("","UXStyle create class error");
		 }else{
			 instance = (UserService)currentUX;
			 currentUser = instance;
		 }
		 
		 return instance;
	}
	
	public static UserService getCurrentUser() {
		
		return currentUser;
	}
	
	
	public static void setUxStyle(int style) {
		uxStyle = style;
	}
	
	public static int getUXStyle() {
		return uxStyle;
	}
	
	
	
	/**
	 * Builds the device key from the model name and the Wi-Fi MAC address.
	 */
	public static String getDeviceKey(Context context) {
		return ByteCodec.encode((DeviceInfo.getModel() + getWifiMacAddress(context)).getBytes());
	}
	
	public static String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}
	
	public static String getModel() {
		return android.os.Build.MODEL;
	}
	
	public static String getWifiMacAddress(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("wifi_mac_address_pref",
                Context.MODE_PRIVATE);
        String macAddress = sharedPrefs.getString("wifi_mac_address", "");
        // An empty stored value means nothing has been cached yet, so the system is queried.
        if (macAddress.equals("")) {
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            boolean isWifiEnabled = wifiManager.isWifiEnabled();
            if (! isWifiEnabled) {
                wifiManager.setWifiEnabled(true);
            }
            // Waits up to about five seconds, re-enabling Wi-Fi every 500 ms, and then proceeds
            // even if Wi-Fi is still off.
            long begin = System.currentTimeMillis();
           while (! wifiManager.isWifiEnabled()) {
                if (5000 <= System.currentTimeMillis() - begin) {
                    break;
                }
                wifiManager.setWifiEnabled(true);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
           }

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
            // the stored value gets the Android ID appended when no MAC address is available
            String androidId = "";
            if(macAddress == null || macAddress.equals(""))
            	androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            
            // Restores the Wi-Fi state found on entry, so a radio that was off is switched off
            // again.
            wifiManager.setWifiEnabled(isWifiEnabled);

            SharedPreferences.Editor editor = sharedPrefs.edit();

            // commit writes synchronously, so the cached value is stored before this method
            // returns.
            editor.putString("wifi_mac_address", macAddress + androidId);
            editor.commit();
        }

        return macAddress;
    }
	
}
