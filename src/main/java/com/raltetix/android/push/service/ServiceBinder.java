/*
 * Binder whose Provider handler lookup returns the wrapped push service itself, acting as the
 * ServerUrlListener.
 */
package com.raltetix.android.push.service;

import android.os.Binder;

import unnamed.Provider;
import unnamed.ServerUrlListener;

final class ServiceBinder extends Binder implements Provider {
	
	final RSPushService service;
	ServiceBinder(RSPushService service){
		this.service = service;
	} 

	@Override
	public final ServerUrlListener getHandler() {
		return service;
	}

}
