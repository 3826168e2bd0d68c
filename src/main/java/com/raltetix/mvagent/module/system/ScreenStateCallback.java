package com.raltetix.mvagent.module.system;

/**
 * Receives one of the MVScreenStateReceiver STATE_* codes: 1 on, 2 off, 3 user present.
 */
public interface ScreenStateCallback {
	public void onScreenState( int state );
}
