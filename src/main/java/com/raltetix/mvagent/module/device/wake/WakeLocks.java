/*
 * Holds two PowerManager wake locks: a full lock that keeps the screen bright, and a partial lock
 * that also wakes the device when acquired. Each lock is created lazily and set to null on
 * release, so the next acquire builds a new one. Both use ON_AFTER_RELEASE, so the screen stays
 * lit briefly after they are let go. isScreenOn asks the system for the current power state.
 */
package com.raltetix.mvagent.module.device.wake;

import android.content.Context;
import android.os.PowerManager;

import unnamed.Logger2;

public final class WakeLocks {
    protected Context mContext = null;
    private PowerManager.WakeLock wakeLock = null;
    private PowerManager.WakeLock screenOnLock = null;

    public WakeLocks(Context mContext) {
        this.mContext = mContext;
    }

    private static boolean isReady() {
        return true;
    }

    private boolean releaseAll() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }

        releaseScreenOn();

        return true;
    }

    public final void acquireScreenOn(Context mContext) {
        // Once built, the screen lock is reused. Wake locks are reference counted by default, so
        // repeated calls stack acquires on this same lock.
        if (screenOnLock == null) {
            Logger2.debug("acquireScreenOn");

            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            screenOnLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), "");
        }
        screenOnLock.acquire();
    }

    public final void acquireAlarmLock(Context context) {
        // Unlike the screen lock, a second call while this lock is held does nothing, so it is
        // acquired at most once until it is released.
        if (wakeLock == null) {
            if (wakeLock == null) {
                PowerManager pm = ((PowerManager) context.getSystemService(Context.POWER_SERVICE));
                wakeLock = pm.newWakeLock((PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "mvagent_alarm");
            }
            wakeLock.acquire();
        }
    }

    public final void releaseScreenOn() {
        // Setting the field to null after release makes the next acquireScreenOn create a fresh
        // lock.
        if (screenOnLock != null) {
            screenOnLock.release();
            screenOnLock = null;
        }
    }

    public final void releaseAlarmLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
    
    /**
     * 기기의 화면이 켜져있는지 검사한다.
     * 
     * @return 화면 켜짐 상태 : true, 화면 꺼짐 상태 : false
     */
    public final boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }
}
