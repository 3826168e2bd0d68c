/*
 * Binder interface to the remote service that SrnServiceConnector binds. Its methods register a
 * callback, send text, send a byte buffer with a length, or set a level. The int results are the
 * service's replies.
 */
package com.raltetix.srn;

import android.os.IInterface;
import android.os.RemoteException;

public interface ISrnService extends IInterface {
	void registerCallback(final ISrnCallback callback) throws RemoteException;
	int writeText(final String data) throws RemoteException;
	int writeData(final byte[] data, final int length) throws RemoteException;
	int configure(final int level) throws RemoteException;
}
