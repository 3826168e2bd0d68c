package com.raltetix.mvagent.module.device.wake;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.Logger2;

/**
 * Registered by WakeManager.startWake for screen on and off. While the screen is off it holds the
 * Wi-Fi lock so the viewer's connection stays up; screen on releases it.
 */
public class MVWakeStateReceiver extends BroadcastReceiver {
	protected Context mContext = null;
	private WifiLocks wifiLocks = null;

	public MVWakeStateReceiver(Context context, WifiLocks wifiLocks) {
		mContext = context;
		this.wifiLocks = wifiLocks;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger2.debug("wake state onReceive(" + action + ")");

		if (wifiLocks == null) {
			return;
		}
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			wifiLocks.acquireWifiLock();
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			wifiLocks.releaseWifiLock();
		}
	}
}
