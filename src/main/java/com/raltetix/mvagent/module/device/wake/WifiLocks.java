/*
 * Owns one Wi-Fi lock, created lazily through WifiManager. A flag records whether the lock is
 * held, so release is called only after an acquire.
 */
package com.raltetix.mvagent.module.device.wake;

import android.content.Context;
import android.net.wifi.WifiManager;

public final class WifiLocks {
    protected Context mContext = null;
    private WifiManager.WifiLock wifiLock = null;
    private boolean wifiLocked = false;

    public WifiLocks(Context mContext) {
        this.mContext = mContext;
    }

    private static boolean isReady() {
        return true;
    }

    private boolean releaseAll() {
        releaseWifiLock();

        return true;
    }

    public final void acquireWifiLock() {
        if (wifiLock == null) {
            WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            wifiLock = wm.createWifiLock("wifilock");
        }
        // With reference counting on, each acquire adds one more hold on this same lock.
        wifiLock.setReferenceCounted(true);
        wifiLock.acquire();
        wifiLocked = true;
    }

    public final void releaseWifiLock() {
        if (wifiLock != null) {
            if (wifiLocked) {
                wifiLock.release();
                wifiLocked = false;
            }
        }

        // The field is cleared even when the lock was not held, so the next acquireWifiLock
        // creates a new lock.
        wifiLock = null;
    }
}
