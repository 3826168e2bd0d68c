/*
 * Client-side marshaller for the callback interface: each call writes the interface token and a
 * byte array into a pooled Parcel and sends it through the wrapped binder, using the transaction
 * codes that DummyCallbackStub dispatches on.
 */
package com.raltetix.ktuinput;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class DummyCallbackProxy implements IDummyCallback {
	private IBinder remote;
	
	private static String getInterfaceDescriptor() {
		return "com.raltetix.ktuinput.IDummyCallback";
	}
	
	DummyCallbackProxy(IBinder remote) {
		this.remote = remote;
	}
	
	@Override
	public final IBinder asBinder() {
		return remote;
	}
	
	@Override
	public final void onData(byte[] pArray) throws RemoteException {
		Parcel data = Parcel.obtain();
		
		try {
			// The token must match the descriptor that the stub's enforceInterface checks, or the
			// receiving side rejects the call.
			data.writeInterfaceToken(getInterfaceDescriptor());
			data.writeByteArray(pArray);
			
			// One-way with no reply parcel, so the call returns without waiting and no result or
			// remote exception comes back.
			remote.transact(DummyCallbackStub.TRANSACTION_onData, data, null, IBinder.FLAG_ONEWAY);
		} finally {
			data.recycle();
		}
	}
	
	@Override
	public final int onRequest(byte[] pArray) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken(getInterfaceDescriptor());
			data.writeByteArray(pArray);
			remote.transact(DummyCallbackStub.TRANSACTION_onRequest, data, reply, 0);
			// Rethrows any exception the remote side recorded before its result.
			reply.readException();
			
			return reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
