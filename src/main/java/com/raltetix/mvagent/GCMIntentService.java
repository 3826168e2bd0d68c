/*
 * Relays push-service callbacks into app broadcasts and PushManager2 registration tasks. A
 * received "msg" extra is rebroadcast as com.raltetix.c2dm.message.RECEIVER, but only while
 * BundleUtil.getNetworkType() returns 2. Errors become com.raltetix.c2dm.err.RECEIVER broadcasts.
 */
package com.raltetix.mvagent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;
import com.raltetix.common.misc.BundleUtil;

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

	/**
	 * The network type is checked before the extras are read, so for any type other than 2 the
	 * intent is never opened.
	 */
	@Override
	public final void b(Context context, Intent intent) {
		Logger2.debug("onMessage");

		// 3G/4G 연결에서는 메시지를 전달하지 않는다.
		if(BundleUtil.getNetworkType() == 2) {
			// msg Bundling
			Bundle extras = intent.getExtras();
			String message = extras.getString("msg");
			// A message without a "msg" extra is dropped silently.
			if(message != null) {
				Logger2.verbose("message size:" + message.length());
				Intent sendIntent = new Intent("com.raltetix.c2dm.message.RECEIVER");
				// The package name from the callback's context is the category, so only intent
				// filters declaring it receive the message.
				sendIntent.addCategory(context.getPackageName());
				sendIntent.putExtra("msg", message);
				context.sendBroadcast(sendIntent);
				Logger2.debug("complete sentBroadcast!!");
			}
		} else {
			// Messages arriving on any other network type are logged here and discarded, not
			// queued.
			Logger2.debug("onMessage not support 3g/4g");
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
		context.sendBroadcast(new Intent("com.raltetix.c2dm.err.RECEIVER").addCategory(context.getPackageName()));
	}

	@Override
	protected final void p(Context context) {
		Logger2.info("Device unregistered");
		// The unregister task runs only when b.B(context) returns true, and it uses the current
		// user's stored registration ID.
		if (com.google.android.gcm.b.B(context)) {
			PushManager2.startUnregisterTask(context, DeviceInfo.getCurrentUser().getRegistrationId());
		}
	}
}
