/*
 * Methods the input service exposes over Binder; DummyProxy implements them by marshalling, and
 * DummyStub subclasses implement them locally.
 */
package com.raltetix.ktuinput;

import android.os.IInterface;
import android.os.RemoteException;

public interface IDummy extends IInterface {
	public int sendData(byte[] pArray, int nLength) throws RemoteException;
	public void registerCallback(IDummyCallback callback) throws RemoteException;
	public int sendCommand(java.lang.String command) throws RemoteException;
	public int sendCode(int code) throws RemoteException;
}
