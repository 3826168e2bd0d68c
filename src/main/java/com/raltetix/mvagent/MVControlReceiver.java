/*
 * Turns start-mouse and stop-mouse broadcasts, matched case-insensitively, into runs of
 * StartMouseTask and StopMouseTask. Each run gets a new thread, so onReceive does not wait for the
 * task.
 */
package com.raltetix.mvagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.Logger2;

public class MVControlReceiver extends BroadcastReceiver {
	public final String stopMouseAction = "com.raltetix.mvagent.action.STOP_MOUSE";
	public final String startMouseAction = "com.raltetix.mvagent.action.START_MOUSE";
	private final String keyPackageExtra = "key_package";

	private Runnable stopMouseTask;
	private Runnable startMouseTask;

	/**
	 * Each task is created once per receiver, and the same instance is reused by every thread
	 * started from that receiver.
	 */
	public MVControlReceiver() {
		stopMouseTask = new StopMouseTask(this);
		startMouseTask = new StartMouseTask(this);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// The key_package extra is only logged and does not affect which task runs.
		String callPackage = intent.getStringExtra(keyPackageExtra);

		Logger2.verbose("onReceive action(" + action + ")" + ", callPackage(" + callPackage + ")");

		if(action.equalsIgnoreCase(startMouseAction)) {
			new Thread(this.startMouseTask).start();
		} else if(action.equalsIgnoreCase(stopMouseAction)) {
			// Any other action is ignored.
			new Thread(this.stopMouseTask).start();
		}
	}
}
