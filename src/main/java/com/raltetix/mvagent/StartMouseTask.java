/*
 * Runnable that sends a start-mouse event through the AgentManager singleton, on the link its
 * usbOnly setting selects.
 */
package com.raltetix.mvagent;

import unnamed.Logger2;

final class StartMouseTask implements Runnable {
    final MVControlReceiver receiver;

    StartMouseTask(MVControlReceiver r) {
        receiver = r;
    }

    @Override
    public final void run() {
        Logger2.verbose("onReceive writeStartMouseEvent");
        AgentManager.getInstance().writeStartMouseEvent();
    }
}
