/*
 * Client-side proxy that turns ISrnCallback calls into Binder transactions on a remote object. It
 * uses SrnCallbackStub's transaction codes and the same descriptor string, so the stub's
 * enforceInterface accepts them.
 */
package com.raltetix.srn;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class SrnCallbackProxy implements ISrnCallback {
	private IBinder mRemote;

	SrnCallbackProxy(IBinder remote) {
		mRemote = remote;
	}

	@Override
	public IBinder asBinder() {
		return mRemote;
	}

	private static String getInterfaceDescriptor() {
		return "com.raltetix.srn.IDummyCallback";
	}

	@Override
	public void onData(byte[] buffer) throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.raltetix.srn.IDummyCallback");
			_data.writeByteArray(buffer);
			// onData is sent one-way with no reply parcel, so the caller does not wait and remote
			// exceptions never come back.
			mRemote.transact(SrnCallbackStub.TRANSACTION_onData, _data, null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}
	
	@Override
	public int onQuery(byte[] buffer) throws RemoteException {
		Parcel _data 	= Parcel.obtain();
		Parcel _reply 	= Parcel.obtain();
		int _result = 0;
		
		try {
			_data.writeInterfaceToken("com.raltetix.srn.IDummyCallback");
			_data.writeByteArray(buffer);
			mRemote.transact(SrnCallbackStub.TRANSACTION_onQuery, _data, _reply, 0);
			// readException rethrows any exception the remote side recorded. It must come before
			// readInt, to match the order the stub writes the reply.
			_reply.readException();
			_result = _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		
		return _result;
	}
}
