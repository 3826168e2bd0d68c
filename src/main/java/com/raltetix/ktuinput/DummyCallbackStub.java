/*
 * Receiving side of the callback interface: the constructor registers this object under its
 * descriptor, and onTransact reads each incoming parcel by transaction code and calls the
 * subclass's onData or onRequest. Codes and descriptor must stay in step with DummyCallbackProxy.
 */
package com.raltetix.ktuinput;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DummyCallbackStub extends Binder implements IDummyCallback {
	private static final String DESCRIPTOR = "com.raltetix.ktuinput.IDummyCallback";
	
	static final int TRANSACTION_onData = (IBinder.FIRST_CALL_TRANSACTION);
	static final int TRANSACTION_onRequest = (IBinder.FIRST_CALL_TRANSACTION + 1);
	
	public DummyCallbackStub() {
		attachInterface(this, DESCRIPTOR);
	}
	
	/**
	 * Returns null for a null binder; a binder living in this process yields the local object
	 * itself, and anything else is wrapped in a proxy that marshals calls.
	 */
	private static IDummyCallback asInterface(IBinder binder) {
		IDummyCallback idummyCallback = null;
		if (binder != null) {
			IInterface inf = binder.queryLocalInterface(DESCRIPTOR);
			if (inf != null && inf instanceof IDummyCallback) {
				idummyCallback = (IDummyCallback) inf;
			} else {
				idummyCallback = new DummyCallbackProxy(binder);
			}
		}
		
		return idummyCallback;
	}
	
	@Override
	public IBinder asBinder() {
		return this;
	}
	
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
		
		switch (code) {
		case INTERFACE_TRANSACTION: {
			// Answers a descriptor query with the descriptor string.
			reply.writeString(DESCRIPTOR);
			return true;
		}
		
		case TRANSACTION_onData: {
			data.enforceInterface(DESCRIPTOR);
			byte[] param = data.createByteArray();
			// No reply is written, matching the one-way send in the proxy.
			onData(param);
			return true;
		}
		
		case TRANSACTION_onRequest: {
			data.enforceInterface(DESCRIPTOR);
			byte[] param = data.createByteArray();
			int result = onRequest(param);
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}
		}
		
		// Unknown codes fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flag);
	}
}
