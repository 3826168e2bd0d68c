/*
 * Service-side dispatcher for the input interface: the constructor attaches this object under its
 * descriptor, asInterface hands callers either that local object or a DummyProxy, and onTransact
 * unpacks each request by code, calls the abstract method a subclass implements, then writes the
 * no-exception marker and any int result. Argument read order in each case must mirror the write
 * order in DummyProxy.
 */
package com.raltetix.ktuinput;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DummyStub extends Binder implements IDummy {
	private static final String DESCRIPTOR = "com.raltetix.ktuinput.IDummy";

	/**
	 * Codes run consecutively from FIRST_CALL_TRANSACTION in the same order DummyProxy uses;
	 * renumbering one side alone sends calls to the wrong method.
	 */
	static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION);
	static final int TRANSACTION_sendCommand = (IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_sendData = (IBinder.FIRST_CALL_TRANSACTION + 2);
	static final int TRANSACTION_sendCode = (IBinder.FIRST_CALL_TRANSACTION + 3);

	public DummyStub() {
		attachInterface(this, DESCRIPTOR);
	}
	
	public static IDummy asInterface(IBinder binder) {
		IDummy iDummy = null;
		
		if (binder != null) {
			IInterface inf = binder.queryLocalInterface(DESCRIPTOR);
			if (inf != null && inf instanceof IDummy) {
				iDummy = (IDummy) inf;
			} else {
				iDummy = new DummyProxy(binder);
			}
		}
		
		return iDummy;
	}
	
	@Override
	public IBinder asBinder() {
		return this;
	}
	
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		
		case TRANSACTION_registerCallback: {
			data.enforceInterface(DESCRIPTOR);
			
			// The callback binder is resolved the same way DummyCallbackStub.asInterface does: a
			// local object is used directly, while a remote one gets a DummyCallbackProxy so later
			// callbacks cross back to the client.
			IBinder callbackBinder = data.readStrongBinder();
			IDummyCallback callback = null;
			if (callbackBinder != null) {
				IInterface inf = callbackBinder.queryLocalInterface("com.raltetix.ktuinput.IDummyCallback");
				if (inf != null && inf instanceof IDummyCallback) {
					callback = (IDummyCallback) inf;
				} else {
					callback = new DummyCallbackProxy(callbackBinder);
				}
			}
			registerCallback(callback);
			
			reply.writeNoException();
			return true;
		}
		
		case TRANSACTION_sendCommand: {
			data.enforceInterface(DESCRIPTOR);
			
			java.lang.String command = data.readString();
			int repVal = sendCommand(command);
			
			reply.writeNoException();
			reply.writeInt(repVal);
			
			return true;
		}
		
		case TRANSACTION_sendData: {
			data.enforceInterface(DESCRIPTOR);
			
			byte[] pArray = data.createByteArray();
			// Read after the array because DummyProxy writes the array first.
			int nLength = data.readInt();
			int repVal = sendData(pArray, nLength);
			
			reply.writeNoException();
			reply.writeInt(repVal);

			return true;
		}
			
		case TRANSACTION_sendCode: {
			data.enforceInterface(DESCRIPTOR);
			
			int nCode = data.readInt();
			int repVal = sendCode(nCode);
			
			reply.writeNoException();
			reply.writeInt(repVal);

			return true;
		}
		
		}

		return super.onTransact(code, data, reply, flag);
	}
}
