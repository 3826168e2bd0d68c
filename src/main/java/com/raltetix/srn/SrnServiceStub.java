/*
 * Server-side base for ISrnService, and the home of the asInterface that SrnServiceConnection uses
 * to wrap the binder it receives. onTransact checks the descriptor token, reads arguments in the
 * order SrnServiceProxy writes them, calls the subclass method, and then writes a no-exception
 * marker followed by any int result. The transaction codes are shared with the proxy, so both
 * sides must agree on them.
 */
package com.raltetix.srn;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SrnServiceStub extends Binder implements ISrnService {
	private static final String DESCRIPTOR = "com.raltetix.srn.IDummy";
	static final int TRANSACTION_registerCallback = (Binder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_writeText = (Binder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_writeData = (Binder.FIRST_CALL_TRANSACTION + 2);
	static final int TRANSACTION_configure = (Binder.FIRST_CALL_TRANSACTION + 3);

	public SrnServiceStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast an IBinder object into an IDummy interface, generating a proxy if
	 * needed.
	 */
	public static ISrnService asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		// Returns the local object when the binder is in this process and carries this descriptor.
		// Otherwise the binder is wrapped in SrnServiceProxy so calls cross processes, and a null
		// binder gives null.
		IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof ISrnService))) {
			return ((ISrnService) iin);
		}
		return new SrnServiceProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		// Answers descriptor queries with this interface's name.
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}

		case TRANSACTION_registerCallback: {
			// enforceInterface throws SecurityException when the caller's token differs from this
			// descriptor.
			data.enforceInterface(DESCRIPTOR);
			ISrnCallback _arg0;
			IBinder binder = data.readStrongBinder();
			if (binder == null) {
				_arg0 = null;
			} else {
				// This string must equal SrnCallbackStub's descriptor for a same-process callback
				// to be used directly rather than through a proxy.
				IInterface iin = binder.queryLocalInterface("com.raltetix.srn.IDummyCallback");
				_arg0 = ((iin != null) && (iin instanceof ISrnCallback)) ? (ISrnCallback) iin : new SrnCallbackProxy(binder);
			}
			this.registerCallback(_arg0);
			reply.writeNoException();
			return true;
		}

		case TRANSACTION_writeText: {
			data.enforceInterface(DESCRIPTOR);
			String _arg0;
			_arg0 = data.readString();
			int _result = this.writeText(_arg0);
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}

		case TRANSACTION_writeData: {
			data.enforceInterface(DESCRIPTOR);
			byte[] _arg0;
			_arg0 = data.createByteArray();
			int _arg1;
			_arg1 = data.readInt();
			int _result = this.writeData(_arg0, _arg1);
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}

		case TRANSACTION_configure: {
			data.enforceInterface(DESCRIPTOR);
			int _arg0;
			_arg0 = data.readInt();
			int _result = this.configure(_arg0);
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		}
		// Unknown codes fall back to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
