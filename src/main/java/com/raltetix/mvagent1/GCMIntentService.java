/*
 * Receives push service callbacks and hands each one on. A new registration id starts a register
 * task, unregistering starts an unregister task for the current user, and errors and incoming
 * messages are re-sent as broadcasts. Each broadcast carries the app package name as its category,
 * so receivers can filter on it.
 */
package com.raltetix.mvagent1;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.raltetix.common.misc.BundleUtil;
import unnamed.DeviceInfo;
import unnamed.Logger2;
import unnamed.PushManager2;

/**
 * Push 메시지 등록 주체.
 */
public class GCMIntentService extends GCMBaseIntentService {

    public GCMIntentService() {
        // The base class receives PushManager2.registrationId at the moment this service is
        // constructed.
        super(PushManager2.registrationId);
    }

    @Override
    protected final void fC() {
    }

    // 기기 등록 해제 시 호출되며, 등록되어 있으면 해제 작업을 시작한다.
    @Override
    protected final void p(Context context) {
        Logger2.info("Device unregistered");
        if (com.google.android.gcm.b.B(context)) {
            // The user name comes from the current user at the time of the callback.
            String username = DeviceInfo.getCurrentUser().getUserName();
            PushManager2.startUnregisterTask(context, username);
        }
    }

    // 등록 ID를 받아 등록 작업을 시작한다.
    @Override
    public final void g(Context context, String registrationId) {
        Logger2.verbose("onRegistered : " + registrationId);
        PushManager2.startRegisterTask(context, registrationId);
    }

    // 오류 발생을 브로드캐스트로 알린다.
    @Override
    public final void o(Context context) {
        Logger2.error("c2dm service error has occurred.");
        Intent pushErrReceiverIntent = new Intent("com.raltetix.c2dm.err.RECEIVER");
        // The package category lets receivers filter to this app's error broadcasts.
        pushErrReceiverIntent.addCategory(context.getPackageName());
        context.sendBroadcast(pushErrReceiverIntent);
    }

    // 수신 메시지를 지원되는 네트워크에서만 브로드캐스트로 전달한다.
    @Override
    public final void b(Context context, Intent intent) {
        Logger2.debug("onMessage");

        int networkType = BundleUtil.getNetworkType();

        // Only network type 2 forwards a message; any other value drops it and only logs.
        if (networkType == 2) {
            String msg = intent.getExtras().getString("msg");
            // A message without a msg extra is dropped without a broadcast.
            if (msg != null) {
                // Only the length is logged, never the message text.
                Logger2.verbose("message size:" + msg.length());

                Intent receiverIntent = new Intent("com.raltetix.c2dm.message.RECEIVER");
                receiverIntent.addCategory(context.getPackageName());
                receiverIntent.putExtra("msg", msg);

                context.sendBroadcast(receiverIntent);
                Logger2.debug("complete sentBroadcast!!");
            }
        } else {
            Logger2.debug("onMessage not support 3g/4g");
        }
    }
}
