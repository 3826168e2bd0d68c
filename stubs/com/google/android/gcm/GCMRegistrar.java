/*
 * Stand-in for Google's GCM client library (com.google.android.gcm), which no package registry
 * here serves. Written from this app's calls only: registration is kept locally in
 * SharedPreferences and delivered to the app's own GCMIntentService; nothing reaches Google.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {

	private GCMRegistrar() {
	}

	/**
	 * Keeps the stored registration id, or stores a newly generated one, and delivers it to the
	 * app's service (its onRegistered). An empty sender id is delivered as an error (onError).
	 */
	public static void register(Context context, String senderId) {
		Intent intent = new Intent(b.ACTION_REGISTRATION);
		if (senderId == null || senderId.trim().equals("")) {
			intent.putExtra(b.EXTRA_ERROR, "INVALID_SENDER");
		} else {
			String id = b.registrationId(context);
			if (id.equals("")) {
				id = UUID.randomUUID().toString();
				b.storeRegistrationId(context, id);
			}
			intent.putExtra(b.EXTRA_REGISTRATION_ID, id);
		}
		b.deliver(context, intent);
	}

	/** The stored registration id, "" if none. */
	public static String getRegistrationId(Context context) {
		return b.registrationId(context);
	}

	/** Unregisters, as b.u. */
	public static void u(Context context) {
		b.u(context);
	}
}
