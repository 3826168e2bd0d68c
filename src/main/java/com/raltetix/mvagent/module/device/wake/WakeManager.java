/*
 * Entry point of the wake module. startWake builds a WakeController and a WifiLocks, then
 * registers an MVWakeStateReceiver, which holds the WifiLocks, for screen-on and screen-off
 * broadcasts. stopWake releases the wake and Wi-Fi locks and unregisters that receiver.
 * handleProtocol turns numeric commands into controller actions, so it is only valid between
 * startWake and stopWake, while wakeController is set.
 */
package com.raltetix.mvagent.module.device.wake;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import unnamed.DataWriter;
import unnamed.Logger2;

public final class WakeManager {
    protected Context mContext = null;
    protected DataWriter callback = null;

    protected WakeController wakeController = null;
    protected WifiLocks screenHandler = null;
    protected MVWakeStateReceiver stateReceiver = null;

    public WakeManager(Context context) {
        mContext = context;
    }

    public final boolean startWake() {
        wakeController = new WakeController(mContext);
        wakeController.initLocks();

        screenHandler = new WifiLocks(mContext);
        stateReceiver = new MVWakeStateReceiver(mContext, screenHandler);
        IntentFilter powerIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        powerIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);

        // registerReceiver returns the current sticky broadcast that matches the filter, if any.
        // startWake reports success only when that result is non-null.
        Intent wakeIntent = mContext.registerReceiver(stateReceiver, powerIntentFilter);

        return wakeIntent != null;
    }

    public final boolean stopWake() {
        if (wakeController != null) wakeController.releaseLocks();

        if (screenHandler != null) screenHandler.releaseWifiLock();

        // This runs whatever state the object is in. unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered, so stopWake has to
        // follow a startWake.
        mContext.unregisterReceiver(stateReceiver);

        return true;
    }

    public final void handleProtocol(int protocol) {
        // Command codes: 2 wakes the screen, 7 keeps it on, 8 lets it go off. For example,
        // handleProtocol(7) calls acquireScreenOn. Any other value is only logged.
        switch (protocol) {
            case 2:
                wakeController.wakeScreen();
                break;
            case 7:
                wakeController.acquireScreenOn();
                break;
            case 8:
                wakeController.releaseScreenOn();
                break;
            default:
                Logger2.error("not defined protocol");
                break;
        }
    }

    /**
     * Private one-line wrappers around the same controller calls that handleProtocol makes.
     */
    private void acquireScreenOnTask() {
        wakeController.acquireScreenOn();
    }

    private void releaseScreenOnTask() {
        wakeController.releaseScreenOn();
    }

    private void wakeScreenTask() {
        wakeController.wakeScreen();
    }

    public final void setCallback(DataWriter dataWriter) {
        callback = dataWriter;
    }
}
