/*
 * Finishes the MVWakeScreen activity it was built with whenever any message arrives, whatever the
 * message holds.
 */
package com.raltetix.mvagent.module.device.wake;

import android.os.Handler;
import android.os.Message;

final class WakeScreenHandler extends Handler {
    final MVWakeScreen screen;

    WakeScreenHandler(MVWakeScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void handleMessage(Message msg) {
        screen.finish();
    }
}
