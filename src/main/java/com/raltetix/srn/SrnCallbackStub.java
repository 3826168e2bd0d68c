/*
 * Server-side base for ISrnCallback. Subclasses implement onData and onQuery, and onTransact
 * unpacks incoming parcels into those calls. Attaching the descriptor in the constructor lets
 * asInterface return the local object directly within one process instead of wrapping it in
 * SrnCallbackProxy.
 */
package com.raltetix.srn;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SrnCallbackStub extends Binder implements ISrnCallback {
	private static final String DESCRIPTOR = "com.raltetix.srn.IDummyCallback";
	/**
	 * These codes are shared with SrnCallbackProxy. Changing their values or order on one side
	 * only would route calls to the wrong method.
	 */
	static final int TRANSACTION_onData 	= (Binder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_onQuery 	= (Binder.FIRST_CALL_TRANSACTION + 1);

	/** Construct the stub and attach it to the interface. */
	public SrnCallbackStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast an IBinder object into an IDummyCallback interface, generating a proxy
	 * if needed.
	 */
	private static ISrnCallback asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof ISrnCallback))) {
			return ((ISrnCallback) iin);
		}
		return new SrnCallbackProxy(obj);
	}
	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)	throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}

		// Nothing is written to reply, matching the proxy's one-way call that passes no reply
		// parcel.
		case TRANSACTION_onData: {
			data.enforceInterface(DESCRIPTOR);
			byte[] _arg0;
			_arg0 = data.createByteArray();
			this.onData(_arg0);
			return true;
		}
		
		case TRANSACTION_onQuery: {
			data.enforceInterface(DESCRIPTOR);
			byte[] _arg0;
			_arg0 = data.createByteArray();
			int _result = this.onQuery(_arg0);
			// The no-exception marker goes before the int, so the proxy's readException and then
			// readInt read the parcel in that same order.
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		}
		
		// Unknown codes fall back to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

}
