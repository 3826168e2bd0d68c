/*
 * Client-side proxy for ISrnService that turns each call into a synchronous Binder transaction. It
 * writes the descriptor token and the arguments, transacts with the code from SrnServiceStub,
 * rethrows any remote exception through readException, and then reads the int result. Both parcels
 * are obtained per call and recycled in finally, so they are returned even when transact or
 * readException throws.
 */
package com.raltetix.srn;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class SrnServiceProxy implements ISrnService {
	private IBinder mRemote;

	SrnServiceProxy(IBinder remote) {
		mRemote = remote;
	}

	@Override
	public IBinder asBinder() {
		return mRemote;
	}

	private static String getInterfaceDescriptor() {
		return "com.raltetix.srn.IDummy";
	}

	@Override
	public void registerCallback(ISrnCallback callback) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel p_reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.raltetix.srn.IDummy");
			// The callback travels as its binder, and a null callback is sent as a null binder.
			// The stub turns it back into an ISrnCallback, using a proxy when the callback lives
			// in another process.
			_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
			mRemote.transact(SrnServiceStub.TRANSACTION_registerCallback, _data, p_reply, 0);
			p_reply.readException();
		} finally {
			p_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public int writeText(String str) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel p_reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.raltetix.srn.IDummy");
			_data.writeString(str);
			mRemote.transact(SrnServiceStub.TRANSACTION_writeText, _data, p_reply, 0);
			p_reply.readException();
			_result = p_reply.readInt();
		} finally {
			p_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public int writeData(byte[] buffer, int offset) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel p_reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.raltetix.srn.IDummy");
			_data.writeByteArray(buffer);
			// This int, named length in ISrnService, is written after the array because
			// SrnServiceStub reads the two in that order.
			_data.writeInt(offset);
			mRemote.transact(SrnServiceStub.TRANSACTION_writeData, _data, p_reply, 0);
			p_reply.readException();
			_result = p_reply.readInt();
		} finally {
			p_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public int configure(int level) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel p_reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.raltetix.srn.IDummy");
			_data.writeInt(level);
			mRemote.transact(SrnServiceStub.TRANSACTION_configure, _data, p_reply, 0);
			p_reply.readException();
			_result = p_reply.readInt();
		} finally {
			p_reply.recycle();
			_data.recycle();
		}
		return _result;
	}
}
