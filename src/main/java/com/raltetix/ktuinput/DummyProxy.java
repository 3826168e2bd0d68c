/*
 * Client-side marshaller for the service interface that KtuInputClient calls. Every method follows
 * one pattern: obtain data and reply parcels, write the interface token and arguments, transact
 * synchronously with a DummyStub code, rethrow any remote exception, read the int result, and
 * recycle both parcels in finally.
 */
package com.raltetix.ktuinput;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class DummyProxy implements IDummy {
	private IBinder remote;
		
	DummyProxy(IBinder remote) {
		this.remote = remote;
	}
	
	@Override
	public final IBinder asBinder() {
		return remote;
	}
	
	private static final String getInterfaceDescriptor() {
		return "com.raltetix.ktuinput.IDummy";
	}
	
	@Override
	public final void registerCallback(IDummyCallback callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try {
			data.writeInterfaceToken(getInterfaceDescriptor());
			// A null callback is sent as a null binder; the stub turns it back into a null
			// callback.
			data.writeStrongBinder((callback != null ? callback.asBinder() : null));
			
			remote.transact(DummyStub.TRANSACTION_registerCallback, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
	
	@Override
	public final int sendCommand(java.lang.String command) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result;
		
		try {
			data.writeInterfaceToken(getInterfaceDescriptor());
			data.writeString(command);
			
			remote.transact(DummyStub.TRANSACTION_sendCommand, data, reply, 0);
			// readException comes before readInt because the stub writes the no-exception marker
			// first; reversing the order would read the marker as the result.
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		
		return result;
	}
	
	@Override
	public final int sendData(byte[] pArray, int nLength) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result;
		
		try {
			data.writeInterfaceToken(getInterfaceDescriptor());
			// The array and the length travel separately; the length is passed as given, not
			// derived from the array.
			data.writeByteArray(pArray);
			data.writeInt(nLength);
			
			remote.transact(DummyStub.TRANSACTION_sendData, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		
		return result;
	}
	
	@Override
	public final int sendCode(int nCode) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result;
		try {
			data.writeInterfaceToken(getInterfaceDescriptor());
			data.writeInt(nCode);

			remote.transact(DummyStub.TRANSACTION_sendCode, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		
		return result;
	}
}
