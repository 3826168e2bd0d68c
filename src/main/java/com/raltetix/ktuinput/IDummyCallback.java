/*
 * Calls the service side can make back to a registered client, carrying byte payloads.
 */
package com.raltetix.ktuinput;

import android.os.IInterface;
import android.os.RemoteException;

public interface IDummyCallback extends IInterface {
	public void onData(byte[] pArray) throws RemoteException;
	public int onRequest(byte[] pArray) throws RemoteException;
}
