/*
 * Binder interface that the remote service calls back on: onData pushes bytes, and onQuery sends
 * bytes and expects an int answer.
 */
package com.raltetix.srn;

import android.os.IInterface;
import android.os.RemoteException;

public interface ISrnCallback extends IInterface {
	void onData(final byte[] buffer) throws RemoteException;
	int onQuery(final byte[] buffer) throws RemoteException;
}
