/*
 * Creates threads that all carry the fixed name RSPushService; it neither starts them nor changes
 * priority or daemon status.
 */
package com.raltetix.android.push.service;

import java.util.concurrent.ThreadFactory;

final class PushThreadFactory implements ThreadFactory {

	final RSPushService service;

	PushThreadFactory(RSPushService service) {
		this.service = service;
	}

	@Override
	public final Thread newThread(Runnable r) {
		return new Thread(r, "RSPushService");
	}
}
