/*
 * Command engine that forwards text and framed binary commands to a bound remote service. The
 * constructor creates the connection and callback and starts binding at once through finish(true).
 * Once SrnServiceConnection delivers the service, queryValue and writeCommand send through the
 * static sService. setOption sends two frames, the package name first and then the URL.
 */
package com.raltetix.srn;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;
import android.util.Log;

import com.raltetix.common.misc.ByteEncoder;

import unnamed.CommandEngine;
import unnamed.Logger2;

public final class SrnServiceConnector extends CommandEngine {
	/**
	 * Static, so every instance shares it. SrnServiceConnection writes it, and null means no
	 * service is held.
	 */
	static ISrnService sService = null;

	private final String SERVICE_ACTION = "com.raltetix.srn.service";
	private boolean bound = false;
	private ServiceConnection connection;
	
	ISrnCallback callback;
	boolean connected;
	
	public SrnServiceConnector(Context context) {
		super(context);
		
		connected 	= false;
		connection 	= new SrnServiceConnection(this);
		callback 	= new SrnCallbackImpl(this);

		finish(true);
	}

	@Override
	public boolean checkFeature(String url) {
		return queryValue(url);
	}

	@Override
	public synchronized boolean finish(boolean start) {
		if(start) {
			// A new bind is refused while a service is held or a bind is pending, so repeated
			// starts do not stack.
			if((sService != null) || bound) return false;
			
			try {
				// The action string also serves as the target package. bound only records that the
				// bind request was accepted; connected is set later by the callback.
				bound = mContext.bindService(new Intent(SERVICE_ACTION).setPackage(SERVICE_ACTION), connection, Context.BIND_AUTO_CREATE);
				return bound;
			} catch(Exception ex) {
			}
		} else {
			try {
				// Unbinding clears the shared service at once instead of waiting for
				// onServiceDisconnected. If unbindService throws, for example when nothing was
				// bound, false is returned.
				mContext.unbindService(connection);
				sService = null;
				bound = false;
				return true;
			} catch(Exception ex) {
			}
		}
		return false;
	}

	@Override
	public boolean setOption(String url) {
		boolean result = false;
		int length;
		try {
			length = url.getBytes("UTF-8").length;
		} catch(Exception ex) {
			Logger2.error("UnsupportedEncodingException : " + ex.getLocalizedMessage());
			return result;
		}
		sendPackageName();
		
		// Each frame is a type byte at index 0 followed by a null-terminated string from index 1.
		// A 10-byte URL gives a 14-byte buffer, and the same buffer is reused for both frames.
		byte[] header = new byte[length + 4];
		header[0] = 0x04;
		
		length = ByteEncoder.writeNullTerminatedString(header, 1, mContext.getPackageName());
		result = writeCommand(header, length);
		if(!result) {
			Logger2.error("setup input fail");
		}
		header[0] = 0x02;
		length = ByteEncoder.writeNullTerminatedString(header, 1, url);

		// &= keeps the result false if the package-name frame failed, although the URL frame is
		// still sent.
		result &= writeCommand(header, length);
		if(!result) {
			Logger2.error("connect fail");
		}
		return result;
	}

	@Override
	public boolean isRunning() {
		return bound;
	}

	@Override
	public boolean isActive() {
		return ((bound == true) && (connected == true));
	}

	@Override
	protected boolean queryValue(String params) {
		if(sService == null) {
			Logger2.error("service is null.");
			return false;
		}
		
		int result = -1;
		
		try {
			result = sService.writeText(params);
			// A non-negative reply counts as success here, whereas writeCommand needs a strictly
			// positive one. A reply of 0 passes here but fails there.
			if(result >= 0) return true;
		} catch(RemoteException ex) {
			ex.printStackTrace();
			Logger2.error("RemoteException : " + Log.getStackTraceString(ex));
		}
		Logger2.error("write fail, error code : " + result);
		return false;
	}
	
	@Override
	protected boolean writeCommand(byte[] data, int length) {
		if(sService == null) {
			Logger2.error("service is null.");
			return false;
		}
		
		int result = -1;
		try {
			result = sService.writeData(data, length);
		} catch(RemoteException ex) {
			ex.printStackTrace();
			Logger2.error("RemoteException : " + Log.getStackTraceString(ex));
		}
		
		if(result > 0) return true;
		
		Logger2.error("write fail, error code : " + result);
		return false;
	}
}
