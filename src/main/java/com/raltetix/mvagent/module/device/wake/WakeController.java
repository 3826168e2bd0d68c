/*
 * Keeps the screen on, lets it go, or wakes a dark screen through a WakeLocks instance. Waking
 * takes a partial wake lock, broadcasts a close of system dialogs and launches the MVWakeScreen
 * activity. initLocks must run before acquireScreenOn, releaseScreenOn or wakeScreen, because
 * those use powerLocks without a null check; releaseLocks alone works without it. Every method
 * returns true.
 */
package com.raltetix.mvagent.module.device.wake;

import android.content.Context;
import android.content.Intent;

public final class WakeController {
    protected Context mContext = null;
    protected WakeLocks powerLocks = null;

    public WakeController(Context context) {
        mContext = context;
    }

    public final boolean initLocks() {
        powerLocks = new WakeLocks(mContext);

        return true;
    }

    public final boolean releaseLocks() {
        // The guard makes releaseLocks do nothing when initLocks never ran.
        if (powerLocks != null) {
            powerLocks.releaseAlarmLock();
            powerLocks.releaseScreenOn();
        }

        return true;
    }

    public final boolean acquireScreenOn() {
        powerLocks.acquireScreenOn(mContext);

        return true;
    }

    public final boolean releaseScreenOn() {

        powerLocks.releaseScreenOn();

        return true;
    }

    public final boolean wakeScreen() {
        // Only a dark screen is handled; if the screen is already lit, no lock is taken and no
        // activity starts.
        if (!powerLocks.isScreenOn()) {
            powerLocks.acquireAlarmLock(mContext);

            Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            mContext.sendBroadcast(closeDialogs);

            Intent screenOnIntent = new Intent(mContext, MVWakeScreen.class);
            // NEW_TASK lets the start succeed from a non-activity context. The other two flags
            // keep the launched screen out of recents and suppress its user-leaving callback.
            screenOnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                    Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            mContext.startActivity(screenOnIntent);
        }

        return true;
    }
}
