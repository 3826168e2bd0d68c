/*
 * Handles UI-thread messages for the connect wait screen. Every message is first passed on to the
 * wait screen's page, then routed by its what code: 1103 carries account info to apply, and 1102
 * is a status update.
 */
package com.raltetix.mvagent.ui.activity.connect;

import android.os.Handler;
import android.os.Message;

import com.raltetix.mvagent.config.AccountInfo;

import unnamed.Logger2;

final class ConnectMessageHandler implements Handler.Callback {
    final ConnectWait wait;

    /**
     * Instantiates a new connect message handler.
     *
     * @param wait the wait
     */
    ConnectMessageHandler(ConnectWait wait) {
        this.wait = wait;
    }

    @Override
    public final boolean handleMessage(Message message) {
        // Forwarding happens before the switch, so the page receives every message, including
        // codes this switch ignores.
        wait.forwardMessageToPage(message);

        int messageType = message.arg1;
        Logger2.debug("onUIMessaegHandler message.what(" + message.what + "), message.arg1(" + message.arg1 + ")");

        switch (message.what) {
            default:
                break;
            case 1103:
                // For this code, obj must hold an AccountInfo, or the cast throws.
                wait.applyConnectInfo((AccountInfo) message.obj);
                break;
            case 1102:
                wait.handleStatusMessage(message);
                break;
        }

        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
