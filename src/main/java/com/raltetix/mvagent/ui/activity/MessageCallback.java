package com.raltetix.mvagent.ui.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Finishes the activity on one specific agent message.
 */
final class MessageCallback implements Handler.Callback {
    final MVAbstractActivity activity;

    /**
     * Instantiates a new message callback.
     *
     * @param activity the activity
     */
    MessageCallback(MVAbstractActivity activity) {
        this.activity = activity;
    }

    /**
     * 수신된 메세지 처리.
     *
     * @param message Message
     * @return always false
     */
    @Override
    public final boolean handleMessage(Message message) {
        // Only this exact what/arg1 pair acts. The agent is registered before the activity is
        // finished.
        if (message.what == 1102 && message.arg1 == 1168) {
            this.activity.registerAgent();
            this.activity.finish();
        }

        // Returning false lets the Handler's own handleMessage still run.
        return false;
    }
}
