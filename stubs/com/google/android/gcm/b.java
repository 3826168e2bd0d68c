/*
 * Stand-in for Google's GCM client library (com.google.android.gcm), which no package registry
 * here serves. Written from this app's calls only: registration is kept locally in
 * SharedPreferences and delivered to the app's own GCMIntentService; nothing reaches Google.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The local registration store (the name "b" is the one the app's code calls). Registration and
 * unregistration are handed to the app's service <package>.GCMIntentService as
 * com.google.android.c2dm.intent.REGISTRATION intents.
 */
public final class b {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	private static final String PREFS_NAME = "com.google.android.gcm";
	private static final String KEY_REGISTRATION_ID = "regId";
	private static final String KEY_ON_SERVER = "onServer";

	private b() {
	}

	/**
	 * True from the delivery of a registration to the app until its unregistration has been
	 * handled there.
	 */
	public static boolean B(Context context) {
		return prefs(context).getBoolean(KEY_ON_SERVER, false);
	}

	/**
	 * Unregisters: clears the stored registration id and, when there was one, delivers the
	 * unregistration to the app's service (its onUnregistered).
	 */
	public static void u(Context context) {
		if (registrationId(context).equals("")) {
			return;
		}
		prefs(context).edit().remove(KEY_REGISTRATION_ID).commit();
		deliver(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_UNREGISTERED, context.getPackageName()));
	}

	/** The stored registration id, "" if none. */
	static String registrationId(Context context) {
		return prefs(context).getString(KEY_REGISTRATION_ID, "");
	}

	static void storeRegistrationId(Context context, String id) {
		prefs(context).edit().putString(KEY_REGISTRATION_ID, id).commit();
	}

	static void setOnServer(Context context, boolean onServer) {
		prefs(context).edit().putBoolean(KEY_ON_SERVER, onServer).commit();
	}

	/** Starts the app's GCMIntentService with the intent. */
	static void deliver(Context context, Intent intent) {
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
