/*
 * Creates threads that all carry one fixed connection-lost name, so threads made here are easy to
 * recognize in thread dumps.
 */
package com.raltetix.android.push.service;

import java.util.concurrent.ThreadFactory;

final class ConnectionLostThreadFactory implements ThreadFactory {

	final RSPushService service;
	
	ConnectionLostThreadFactory(RSPushService service){
		this.service = service;
	}
	
	@Override
	public final Thread newThread(Runnable r) {
		return new Thread(r,"RSPushService connection lost");
	}

}
