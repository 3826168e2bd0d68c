/*
 * Handles connectivity broadcasts by comparing the service's current network description with the
 * one last stored. When there is no network, the stored value is cleared. When there is a
 * different non-null description, a reconnect pass queues each connection controller on the
 * service's executor.
 */
package com.raltetix.android.push.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.Collections;

import unnamed.Logger2;

final class ConnectivityChangeReceiver extends BroadcastReceiver {

	final RSPushService service;

	ConnectivityChangeReceiver(RSPushService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			boolean doConnect = false;
			String netInfo = service.getNetworkInfo();
			Logger2.verbose("netInfo : " + netInfo + ", this : " + service.currentNetworkInfo);
			if (netInfo == null) {
				// 인터넷 끊김.
				service.currentNetworkInfo = null;
			} else if (netInfo != null && !netInfo.equals(service.currentNetworkInfo)) {
				// 인터넷 변경 발생
				doConnect = true;
			}

			if (doConnect) {
				Logger2.verbose("#enter publisher");
				synchronized (service.connectionControllers) {
					// The new value is stored under the controllers' lock, so a later broadcast
					// with the same value will not queue the controllers again.
					service.currentNetworkInfo = netInfo;
					// Collections.list copies the controllers into a list before the loop runs.
					for (ConnectionController c : Collections.list(service.connectionControllers.elements())) {
						service.executor.execute(c);
					}
				}
				Logger2.verbose("#exit publisher");
			}

		}
	}
}
