/*
 * Reads Settings.Secure to tell whether accessibility is on at all and whether this app's own
 * service is among the enabled ones.
 */
package com.raltetix.common.misc;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

public final class AccessibilityHelper {

	public static boolean getSecureBoolean(ContentResolver resolver, String name) {
		// A setting that is absent reads as 0, so only a stored 1 counts as true.
		return Settings.Secure.getInt(resolver, name, 0) == 1;
	}

	public static boolean isAccessibilityEnabled(Context context) {
		return getSecureBoolean(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
	}

	/**
	 * True when this app's accessibility service is among the enabled ones.
	 */
	public static boolean isServiceEnabled(Context context) {
		String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		// Entries take the form "package/service", so the trailing slash ties the match to this
		// package; a null list gives false.
		return services != null && services.contains(context.getPackageName() + "/");
	}
}
