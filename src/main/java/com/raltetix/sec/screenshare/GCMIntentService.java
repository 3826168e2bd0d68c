/*
 * Relays push-messaging callbacks from the GCM base service. Registration and unregistration start
 * PushManager2 tasks. Errors and incoming messages are rebroadcast as intents whose category is
 * this app's package name, so receivers can filter on action plus package. The sender id given to
 * the superclass comes from PushManager2.registrationId.
 */
package com.raltetix.sec.screenshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.b;

import unnamed.DeviceInfo;
import unnamed.PushManager2;
import unnamed.Logger2;

public class GCMIntentService extends GCMBaseIntentService {
  public GCMIntentService() {
    super(PushManager2.registrationId);
  }

  @Override
  protected final void fC() {
  }

  @Override
  public final void g(Context context, String registrationID) {
    Logger2.verbose("onRegistered : " + registrationID);
    // The id received here is handed straight to PushManager2's register task.
    PushManager2.startRegisterTask(context, registrationID);
  }

  @Override
  protected final void p(Context context) {
    Logger2.info("Device unregistered");
    // The unregister task starts only when b.B(context) returns true. It uses the id stored for
    // the current user, because this callback supplies none.
    if (b.B(context)) {
      PushManager2.startUnregisterTask(context, DeviceInfo.getCurrentUser().getRegistrationId());
    }
  }

  @Override
  public final void o(final Context context) {
    Logger2.error("c2dm service error has occurred.");
    // The error broadcast carries no extras, only the action and the package-name category.
    Intent intent = new Intent("com.raltetix.c2dm.err.RECEIVER");
    intent.addCategory(getPackageName());
    context.sendBroadcast(intent);
  }

  @Override
  public final void b(Context context, Intent intent) {
    Logger2.debug("onMessage");
    Bundle extras = intent.getExtras();
    String push_data = extras.getString("msg");
    // A message without a "msg" string is dropped without any broadcast. Otherwise the string is
    // forwarded unchanged under the same key.
    if (push_data != null) {
      Logger2.verbose("message size:" + push_data.length());
      Intent push_intent = new Intent("com.raltetix.c2dm.message.RECEIVER");
      push_intent.addCategory(getPackageName());
      push_intent.putExtra("msg", push_data);
      context.sendBroadcast(push_intent);
      Logger2.debug("complete sentBroadcast!!");
    }
  }
}
