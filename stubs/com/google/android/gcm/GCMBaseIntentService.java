/*
 * Stand-in for Google's GCM client library (com.google.android.gcm), which no package registry
 * here serves. Written from this app's calls only: registration is kept locally in
 * SharedPreferences and delivered to the app's own GCMIntentService; nothing reaches Google.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's GCMIntentService: turns the intents it is started with into calls of the
 * subclass (the names are the ones the app's code overrides).
 * com.google.android.c2dm.intent.REGISTRATION: registration_id goes to g, unregistered to p,
 * error to o. com.google.android.c2dm.intent.RECEIVE: the message goes to b, a
 * message_type "deleted_messages" notice to fC.
 */
public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String senderId) {
		super("GCMIntentService-" + senderId);
	}

	/** The server dropped messages that were not delivered. */
	protected abstract void fC();

	/** The registration was removed (GCMRegistrar.u / b.u). b.B still tells whether it had been delivered. */
	protected abstract void p(Context context);

	/** The registration id was delivered. */
	protected abstract void g(Context context, String registrationId);

	/** Registration failed. */
	protected abstract void o(Context context);

	/** A message arrived; its data are the intent's extras. */
	protected abstract void b(Context context, Intent intent);

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (b.ACTION_REGISTRATION.equals(action)) {
			String id = intent.getStringExtra(b.EXTRA_REGISTRATION_ID);
			if (intent.getStringExtra(b.EXTRA_ERROR) != null) {
				o(context);
			} else if (intent.hasExtra(b.EXTRA_UNREGISTERED)) {
				p(context);
				b.setOnServer(context, false);
			} else if (id != null) {
				b.setOnServer(context, true);
				g(context, id);
			}
		} else if (b.ACTION_RECEIVE.equals(action)) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				fC();
			} else {
				b(context, intent);
			}
		}
	}
}
