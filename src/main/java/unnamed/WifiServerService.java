/*
 * Registers a receiver for the start and stop Wi-Fi server broadcasts on construction and
 * unregisters it in destroy, which should run once per instance. It also reads the stored
 * registration email and access code, and can clear four preference files and log the current user
 * out.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import com.raltetix.common.misc.CryptoUtil;
import com.raltetix.mvagent.ServerControl;

public abstract class WifiServerService implements ServerControl {

	 protected Context context = null;
	 
	 private BroadcastReceiver receiver = new WifiServerReceiver(this);
	 
	 String deviceEmail = null;
	 String deviceAccessCode = null;
	 
	 public WifiServerService(Context context) {
		this.context = context;
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcast_action_start_wifi_server");
		filter.addAction("broadcast_action_stop_wifi_server");
		// The package-name category limits matching to intents that carry this app's package name
		// as a category.
		filter.addCategory(context.getPackageName());
		// From API level 33 the flags overload is used, and RECEIVER_NOT_EXPORTED keeps broadcasts
		// from other apps out.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	 }

    public void destroy() {
    	context.unregisterReceiver(receiver);
    	context = null;
    }
    
	boolean loadRegInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("raltetix_mvagent_reg_device_info", Context.MODE_PRIVATE);
		deviceEmail = sp.getString("reg_key_device_email", ""); 
		deviceAccessCode = CryptoUtil.decrypt(sp.getString("reg_key_device_access_code", ""));
		Logger2.verbose("mRedDeviceEmail(" + deviceEmail + "), mRegDeviceAccessCode("
				+ (deviceAccessCode == null || deviceAccessCode.equals("") ? "" : "****") + ")");
		
		// True only when both the email and the decrypted access code are non-empty.
		if(deviceEmail == null || deviceEmail.equals("") || deviceAccessCode == null || deviceAccessCode.equals(""))
			return false;
		
		return true;
	}
	
	static void clearAllPreferences(Context context) {
		com.google.android.gcm.b.u(context);

		clearPreferences(context.getSharedPreferences("raltetix_mvagent_reg_device_info", Context.MODE_PRIVATE));
		clearPreferences(context.getSharedPreferences("raltetix_mvagent_setting", Context.MODE_PRIVATE));
		clearPreferences(context.getSharedPreferences("raltetix_mvagent_c2dm", Context.MODE_PRIVATE));
		clearPreferences(context.getSharedPreferences("raltetix_mvagent_tooltip", Context.MODE_PRIVATE));
		
		// getCurrentUser returns null unless DeviceInfo.createUser has succeeded, so that must
		// have happened before this call.
		DeviceInfo.getCurrentUser().logout();
	}
	
	static void clearPreferences(SharedPreferences preference)
	{
		SharedPreferences.Editor editor = preference.edit();
		editor.clear();
		editor.commit();
	}
}
