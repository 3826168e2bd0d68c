/*
 * Reacts to the binding started by KtuInputClient.finish: on connect it stores the service in the
 * client's static field and registers the client's callback; on disconnect it clears that field
 * and asks the client to broadcast a restart.
 */
package com.raltetix.ktuinput;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import unnamed.Logger2;

final class InputServiceConnection implements ServiceConnection {
	final KtuInputClient owner;
	
	InputServiceConnection(KtuInputClient owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		Logger2.info("onServiceDisconnected");
		KtuInputClient.service = null;
		owner.connected = false;
		owner.sendRestartBroadcast();
	}
	
	@Override
	public final void onServiceConnected(ComponentName serviceName, IBinder binder) {
		KtuInputClient.service = DummyStub.asInterface(binder);
		Logger2.info("onServiceConnected");
		try {
			KtuInputClient.service.registerCallback(owner.callback);
			// Set only after registration succeeds, so isActive stays false after a failed
			// registerCallback.
			owner.connected = true;
		} catch (RemoteException e) {
			e.printStackTrace();
			Logger2.error("RemoteException : " + e.getLocalizedMessage());
		}
	}
}
