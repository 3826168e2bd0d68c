/*
 * Bridges agent status events to an activity's UI thread: each message received through the
 * MessageHandler interface is logged and passed unchanged to the activity's handler.
 */
package com.raltetix.mvagent.ui.activity;

import android.os.Message;

import com.raltetix.mvagent.MessageHandler;

import unnamed.Logger2;

final class AgentStatusListener implements MessageHandler {
    final MVAbstractActivity activity;

    /**
     * Instantiates a new agent status listener.
     *
     * @param activity the activity
     */
    AgentStatusListener(MVAbstractActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage2(Message message) {
        Logger2.info("onResetEvent");
        // The same Message object is sent on, so the receiving handler sees the original what,
        // arg1 and obj fields.
        this.activity.handler.sendMessage(message);
    }
}
