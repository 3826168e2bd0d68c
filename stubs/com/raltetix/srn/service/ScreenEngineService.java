/*
 * Stand-in for the screen engine, a separate app (bound with the action com.raltetix.srn.service)
 * that drives the device's screen and can't be had. Written from this app's calls only
 * (SrnServiceConnector, SrnServiceProxy, CommandEngine): onBind returns a binder serving the
 * interface "com.raltetix.srn.IDummy" with the proxy's transaction codes (registerCallback,
 * writeText, writeData, configure), and events go back through the registered
 * "com.raltetix.srn.IDummyCallback" (onData, one-way), as across processes.
 * It captures and injects nothing: commands are taken (a result above 0 is the length taken), the
 * address to serve (writeText) is kept, and while it is served each frame of the screen kind (200)
 * that comes in is answered with the same kind and type carrying the display's width and height (two
 * little-endian ints), sent back as event 4: [4 as int][kind][length][type][data length][data].
 */
package com.raltetix.srn.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ScreenEngineService extends Service {
	private static final String TAG = "ScreenEngine";
	private static final String DESCRIPTOR = "com.raltetix.srn.IDummy";
	private static final String CALLBACK_DESCRIPTOR = "com.raltetix.srn.IDummyCallback";
	private static final int KIND_SCREEN = 200;
	private static final int EVENT_FRAME = 4;

	private volatile IBinder callback = null;
	private volatile String address = null;

	private final Binder binder = new Binder() {
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case FIRST_CALL_TRANSACTION:
				data.enforceInterface(DESCRIPTOR);
				callback = data.readStrongBinder();
				reply.writeNoException();
				return true;
			case FIRST_CALL_TRANSACTION + 1: {
				data.enforceInterface(DESCRIPTOR);
				int result = writeText(data.readString());
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case FIRST_CALL_TRANSACTION + 2: {
				data.enforceInterface(DESCRIPTOR);
				byte[] command = data.createByteArray();
				int result = writeData(command, data.readInt());
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case FIRST_CALL_TRANSACTION + 3: {
				// configure: the level is taken as it is
				data.enforceInterface(DESCRIPTOR);
				data.readInt();
				reply.writeNoException();
				reply.writeInt(0);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * The address the engine serves; 0 when kept, -1 for none.
	 */
	private int writeText(String text) {
		if (text == null) {
			return -1;
		}
		address = text;
		Log.i(TAG, "serving " + text);
		return 0;
	}

	/**
	 * Byte 0 is the command: 0 or 12 a frame for the engine ([kind][length][type][data length]
	 * [data], little-endian), 3 the end of the session; the others (settings, package name, ping)
	 * are taken as they are.
	 */
	private int writeData(byte[] command, int length) {
		if (command == null || length <= 0 || length > command.length) {
			return -1;
		}
		int op = command[0];
		if (op == 0 || op == 12) {
			if (length < 7) {
				return -1;
			}
			int kind = command[1] & 0xFF;
			int type = command[6] & 0xFF;
			if (kind == KIND_SCREEN && address != null) {
				sendScreenSize(type);
			}
		} else if (op == 3) {
			address = null;
		}
		return length;
	}

	private void sendScreenSize(int type) {
		IBinder cb = callback;
		if (cb == null) {
			return;
		}
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

		ByteBuffer event = ByteBuffer.allocate(22).order(ByteOrder.LITTLE_ENDIAN);
		event.putInt(EVENT_FRAME);
		event.put((byte) KIND_SCREEN).putInt(1 + 4 + 8);
		event.put((byte) type).putInt(8);
		event.putInt(metrics.widthPixels).putInt(metrics.heightPixels);

		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken(CALLBACK_DESCRIPTOR);
			data.writeByteArray(event.array());
			cb.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
		} catch (RemoteException e) {
			Log.e(TAG, "callback failed", e);
		} finally {
			data.recycle();
		}
	}
}
