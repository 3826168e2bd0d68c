/*
 * Client for a bound input service. The constructor builds the connection and callback and binds
 * at once; once InputServiceConnection fills the shared static service, queryValue sends text
 * commands and writeCommand sends byte buffers, each returning false if the service is absent or
 * the call fails.
 */
package com.raltetix.ktuinput;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import unnamed.PacketBuilder;
import unnamed.Logger2;

public final class KtuInputClient extends PacketBuilder {
	private final String INPUT_SERVICE = "com.raltetix.ktuinput.service";
	private boolean bound;
	boolean connected;
	/**
	 * Static, so every instance shares one service reference, set and cleared by
	 * InputServiceConnection and by finish(false).
	 */
	static IDummy service;
	ServiceConnection serviceConnection;
	IDummyCallback callback;

	public KtuInputClient(Context context) {
		super(context);
		bound = false;
		connected = false;
		serviceConnection = new InputServiceConnection(this);
		callback = new NoOpDummyCallback(this);

		finish(true);
	}

	@Override
	public final boolean checkFeature(String testFeature) {
		return queryValue(testFeature);
	}

	// Binds the input service when flag is set (false if already bound), unbinds it otherwise.
	@Override
	public final synchronized boolean finish(boolean flag) {
		boolean done = true;
		if (flag) {
			// Binds only when no service is held and no bind is pending; an exception from
			// bindService counts as failure.
			if (service == null && !bound) {
				try {
					// The same string serves as action and target package, so only that package's
					// service can match.
					done = mContext.bindService(new Intent(INPUT_SERVICE).setPackage(INPUT_SERVICE),
							serviceConnection, 1);
					bound = done;
				} catch (Exception e) {
					done = false;
				}
				return done;
			}
			return false;
		} else {
			try {
				mContext.unbindService(serviceConnection);
				service = null;
				bound = false;
				return done;
			} catch (Exception e) {
				return false;
			}
		}
	}

	@Override
	public final boolean isRunning() {
		return bound;
	}

	@Override
	public final boolean isActive() {
		return bound && connected;
	}

	@Override
	protected final boolean queryValue(String testString) {
		if (service == null) {
			Logger2.error("service is null.");
			return false;
		}

		int result = -1;
		try {
			result = service.sendCommand(testString);
			// Zero counts as success here, while writeCommand needs a strictly positive result; a
			// reply of 0 makes queryValue true but writeCommand false.
			if (result >= 0) {
				return true;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			Logger2.error("RemoteException : " + e.getLocalizedMessage());
		}

		Logger2.error("write fail, error code : " + result);
		return false;
	}

	@Override
	protected final boolean writeCommand(byte[] command, int length) {
		if (service == null) {
			Logger2.error("service is null.");
			return false;
		}

		int result = -1;
		try {
			result = service.sendData(command, length);
			if (result > 0) {
				return true;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			Logger2.error("RemoteException : " + e.getLocalizedMessage());
		}

		Logger2.error("write fail, error code : " + result);
		return false;
	}
}
