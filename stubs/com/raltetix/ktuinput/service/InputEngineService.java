/*
 * Stand-in for the input engine, a separate app (bound with the action
 * com.raltetix.ktuinput.service) that injects input into the device and can't be had. Written
 * from this app's calls only (KtuInputClient, DummyProxy, PacketBuilder): onBind returns a binder
 * serving the interface "com.raltetix.ktuinput.IDummy" with the proxy's transaction codes
 * (registerCallback, sendCommand, sendData, sendCode), as across processes. It injects nothing
 * and sends no events back: it reads the screen size it is given (command 0: [0][1][65][width]
 * [height], little-endian shorts; all zero when the session ends) into its log and takes the other
 * commands and input, answering with the length taken (sendData) or 0 (sendCommand, sendCode).
 */
package com.raltetix.ktuinput.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

public class InputEngineService extends Service {
	private static final String TAG = "InputEngine";
	private static final String DESCRIPTOR = "com.raltetix.ktuinput.IDummy";

	private final Binder binder = new Binder() {
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case FIRST_CALL_TRANSACTION:
				// registerCallback: no events are sent back
				data.enforceInterface(DESCRIPTOR);
				data.readStrongBinder();
				reply.writeNoException();
				return true;
			case FIRST_CALL_TRANSACTION + 1:
				// sendCommand: taken
				data.enforceInterface(DESCRIPTOR);
				data.readString();
				reply.writeNoException();
				reply.writeInt(0);
				return true;
			case FIRST_CALL_TRANSACTION + 2: {
				data.enforceInterface(DESCRIPTOR);
				byte[] command = data.createByteArray();
				int result = sendData(command, data.readInt());
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case FIRST_CALL_TRANSACTION + 3:
				// sendCode: taken
				data.enforceInterface(DESCRIPTOR);
				data.readInt();
				reply.writeNoException();
				reply.writeInt(0);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Byte 0 is the command; command 0 carries the screen size (9 bytes at least). Returns the
	 * length taken, -1 for a malformed command.
	 */
	private int sendData(byte[] command, int length) {
		if (command == null || length <= 0 || length > command.length) {
			return -1;
		}
		if (command[0] == 0) {
			if (length < 9) {
				return -1;
			}
			int width = (command[5] & 0xFF) | (command[6] & 0xFF) << 8;
			int height = (command[7] & 0xFF) | (command[8] & 0xFF) << 8;
			Log.i(TAG, "screen " + width + "x" + height);
		}
		return length;
	}
}
