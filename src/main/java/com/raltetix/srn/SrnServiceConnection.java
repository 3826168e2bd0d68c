/*
 * Handles the bind lifecycle for SrnServiceConnector. On connect it wraps the binder, stores it in
 * the connector's static service field and registers the connector's callback. On disconnect it
 * clears that field, marks the owner disconnected and asks it to broadcast a restart.
 */
package com.raltetix.srn;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import unnamed.Logger2;

final class SrnServiceConnection implements ServiceConnection {
	final SrnServiceConnector owner;
	
	SrnServiceConnection(SrnServiceConnector owner) {
		this.owner = owner;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder obj) {
		SrnServiceConnector.sService = SrnServiceStub.asInterface(obj);
		Logger2.info("onServiceConnected");
		
		try {
			SrnServiceConnector.sService.registerCallback(owner.callback);
			// connected becomes true only after registration succeeds. After a RemoteException,
			// sService stays set but connected stays false, so isActive reports false.
			owner.connected = true;
		} catch(RemoteException ex) {
			ex.printStackTrace();
			Logger2.error("RemoteException : " + ex.getLocalizedMessage());
		}
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger2.info("onServiceDisconnected");
		
		SrnServiceConnector.sService 	= null;
		owner.connected	= false;
		
		owner.sendRestartBroadcast();
	}
}
