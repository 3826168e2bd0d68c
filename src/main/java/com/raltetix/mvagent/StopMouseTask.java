/*
 * Runnable that sends a stop-mouse event through the AgentManager singleton, routed by its usbOnly
 * setting.
 */
package com.raltetix.mvagent;

import unnamed.Logger2;

final class StopMouseTask implements Runnable {
	final MVControlReceiver receiver;

	StopMouseTask(MVControlReceiver r) {
		receiver = r;
	}

	@Override
	public final void run() {
		Logger2.verbose("onReceive writeStopMouseEvent");
		AgentManager.getInstance().writeStopMouseEvent();
	}
}
