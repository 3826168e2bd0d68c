/*
 * Holds the preference key names and private accessors for five app-private SharedPreferences
 * files, each opened by name with MODE_PRIVATE on every call.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class RegPrefs {
	/**
	 * These key strings are stored together with their saved values, so renaming a key leaves
	 * values saved under the old name unreachable.
	 */
	public static final String KEY_ACCESS_CODE				= "reg_key_device_access_code";
	public static final String KEY_DEVICE_COREPACKAGE       = "reg_key_device_corepackage";
	public static final String KEY_DEVICE_EMAIL             = "reg_key_device_email";
	public static final String KEY_DEVICE_KEY				= "reg_key_device_key";
    public static final String KEY_RESET_DEVICE             = "reg_key_reset_device";
    public static final String KEY_REGISTRATION_ID			= "deviceRegistrationID";
	public static final String KEY_SAVE_EMAIL				= "reg_key_setting_save_email_boolean";
	public static final String KEY_USE_ADD_PC				= "reg_key_setting_use_add_pc";
	public static final String KEY_TUTORIAL					= "reg_key_setting_tutorial";
	public static final String KEY_EULA                     = "reg_key_setting_eula";

	/**
	 * Each accessor opens its file by name; the platform returns the same SharedPreferences
	 * instance for the same name within a process, so repeated calls do not reload from disk.
	 */
	private static SharedPreferences c2dmPrefs(Context context) {
		return context.getSharedPreferences("raltetix_mvagent_c2dm", Context.MODE_PRIVATE);
	}

	private static SharedPreferences deviceInfoPrefs(Context context) {
		return context.getSharedPreferences("raltetix_mvagent_reg_device_info", Context.MODE_PRIVATE);
	}

	private static SharedPreferences resetDevicePrefs(Context context) {
        return context.getSharedPreferences("raltetix_mvagent_reset_device", Context.MODE_PRIVATE);
    }

	private static SharedPreferences settingPrefs(Context context) {
		return context.getSharedPreferences("raltetix_mvagent_setting", Context.MODE_PRIVATE);
	}

	private static SharedPreferences tooltipPrefs(Context context) {
		return context.getSharedPreferences("raltetix_mvagent_tooltip", Context.MODE_PRIVATE);
	}
}
