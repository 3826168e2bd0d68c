/*
 * Relays push-service callbacks into app broadcasts and registration tasks. A received "msg" extra
 * is rebroadcast as com.raltetix.c2dm.message.RECEIVER, an error becomes a bare
 * com.raltetix.c2dm.err.RECEIVER broadcast, and registration IDs go to PushManager2's register and
 * unregister tasks.
 */
package com.raltetix.mobizen.ntt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.b;

import unnamed.DeviceInfo;
import unnamed.Logger2;
import unnamed.PushManager2;

public class GCMIntentService extends GCMBaseIntentService {
	public GCMIntentService() {
		super(PushManager2.registrationId);
	}

	@Override
	protected final void fC() {
	}

	@Override
	public final void b(Context context, Intent intent) {
		Logger2.debug("onMessage");

		// msg Bundling
		Bundle extras = intent.getExtras();
		String message = extras.getString("msg");
		// A message without a "msg" extra is dropped and nothing is broadcast.
		if(message != null) {
			Logger2.verbose("message size:" + message.length());
			Intent sendIntent = new Intent("com.raltetix.c2dm.message.RECEIVER");
			// The package name is added as a category, so only intent filters that declare that
			// category match this broadcast.
			sendIntent.addCategory(getPackageName());
			sendIntent.putExtra("msg", message);
			context.sendBroadcast(sendIntent);
			Logger2.debug("complete sentBroadcast!!");
		}
	}

	@Override
	public final void g(Context context, String registrationId) {
		Logger2.verbose("onRegistered : " + registrationId);
		PushManager2.startRegisterTask(context, registrationId);
	}

	@Override
	public final void o(Context context) {
		Logger2.error("c2dm service error has occurred.");
		context.sendBroadcast(new Intent("com.raltetix.c2dm.err.RECEIVER").addCategory(getPackageName()));
	}

	@Override
	protected final void p(Context context) {
		Logger2.info("Device unregistered");
		// The unregister task runs only when b.B(context) returns true, and it gets the current
		// user's stored registration ID rather than a value from the callback.
		if (b.B(context)) {
			PushManager2.startUnregisterTask(context, DeviceInfo.getCurrentUser().getRegistrationId());
		}
	}
}
