/*
 * Service that turns a start intent into connection parameters and then starts or reopens the
 * AgentManager connection. handleIntent reads commode, netmode, netways and port, and derives a
 * netWays bit mask and a USB-only flag. startConnection then either builds a fresh engine (state
 * 1160) or reopens the existing one. The static running flag is set on start and bind and cleared
 * on destroy. The instance fields carry over between start requests until onDestroy resets them.
 */
package com.raltetix.mvagent;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.raltetix.common.misc.BundleUtil;

import unnamed.Logger2;
import unnamed.Rc45Client;

public class MVService extends Service {
	public static boolean running = false;
	private String commode  = "";
	private String netMode = "";
	private int netWays = 0;
	private boolean onlyUsbMode = false; // usb only mode

	private void handleIntent(Intent intent) {
		// Android passes a null intent when it restarts a sticky service; in that case only
		// keep-alive is set on the host and no connection is started.
		if(intent == null) {
			((AgentHost)getApplicationContext()).setKeepAlive(true);
		}
		else {
			// onlyUsbMode still holds the previous request's value here, so a connection in state
			// 1165 is closed unless that request was USB-only.
			if( AgentManager.getInstance().getState() == 1165 &&  !onlyUsbMode) {
				AgentManager.getInstance().close();
			}

			BundleUtil.setEnabled(true);

			commode  = intent.getStringExtra("commode");
			netMode = intent.getStringExtra("netmode");
			netWays = intent.getIntExtra("netways", 0);

			int port = intent.getIntExtra("port", -1);

			// Without a netways extra the mask is derived: "wifi" or an absent or empty netmode
			// sets bit 2, and "usb" sets bit 1 and USB-only. For example, "usb" gives 1, no
			// netmode gives 2 and "3g" gives 0; a nonzero extra is kept, except that 64 becomes
			// 66.
			if( netWays == 0 ) 
			{
				if( netMode != null && netMode.length() > 0 ) 
				{
					if( netMode.equals("wifi") )
						netWays |= 2;
				}
				else  
				{
					netWays |= 2;
				}

				if(netMode != null && netMode.equals("usb") ) 
				{
					onlyUsbMode = true;
					netWays |= 1;

					Logger2.info("call to usb console");
				}
				else 
				{
					onlyUsbMode = false;
				}
			}
			else {
				if( netWays == 64 ) {	
					netWays |= 2;
				}

				onlyUsbMode = false;
			}
			
			startConnection(port);
		}
	}

	/**
	 * Synchronized so that overlapping start requests do not interleave parameter setup; the
	 * result is true whatever happens to the connection.
	 */
	private synchronized boolean startConnection(int port) { 

		Logger2.debug("mOnlyPushUsb : "+ onlyUsbMode);

		boolean withpush = false;
		boolean success = true;

		if( netMode != null && netMode.equals("3g") ) 
		{
			ConnectionInfo.getInstance().setConnectionWay(8);
			withpush = true;
		}

		int status = AgentManager.getInstance().getState();

		// Without push, a ServiceThread on the given port runs when Rc45Client.debugEnabled is
		// set, and am.start runs otherwise; USB-only or push then calls open, whose result
		// replaces any earlier success value.
		if( status == 1160 ) {

			AgentManager am = AgentManager.getInstance();
			am.setConnectionParams(commode, netWays, withpush);
			am.setUsbOnlyMode( onlyUsbMode ? true : false );
			am.createEngineManager();

			Logger2.warn("All ConnectionWay(NetWays) :"+ netWays);

			if( !withpush ) {
				if( Rc45Client.debugEnabled ) {
					ServiceThread t = new ServiceThread( this, port );
					t.start();

					success = true;
				}
				else {
					success = am.start(this);
				}
			}

			if( onlyUsbMode || withpush ) {
				success = am.open(this);
			}

			// A failed start sets keep-alive on the host.
			if( !success ) {
				Logger2.error("Because mobizen can't start, it terminate#1..");
				((AgentHost)getApplicationContext()).setKeepAlive(true);
			}
		}
		else {
			Logger2.warn("mobizen has already run");

			// When already running, only USB-only or push requests reconnect, after ConnectionInfo
			// is cleared; other requests are ignored.
			if( onlyUsbMode || withpush ) {

				Logger2.warn("Retrying Mode: "+ (onlyUsbMode ? "USB Mode" : "3G Mode"));

				ConnectionInfo.getInstance().clear();
				AgentManager am = AgentManager.getInstance();
				am.setConnectionParams(commode, netWays, withpush);
				am.setUsbOnlyMode( onlyUsbMode ? true : false );

				success = am.open(this);

				if( !success ) {
					Logger2.error("Because mobizen can't start, it terminate#2..");
					((AgentHost)getApplicationContext()).setKeepAlive(true);
				}
			}
		}

		return true;
	}

	/**
	 * Clears the request fields before closing the manager; a failure in close is logged and
	 * swallowed.
	 */
	private boolean resetState() {

		try {
			onlyUsbMode = false;

			commode = "";
			netMode = "";
			netWays = 0;

			AgentManager.getInstance().close();
		}
		catch (Exception e) {
			Logger2.errorException(e);
		}

		return true;
	}

	private void clear() {
		onlyUsbMode = false;
		commode = "";
		netMode = "";
		netWays = 0;
	}


	@Override
	public void onCreate() {
		super.onCreate();

		Logger2.debug("Service onCreate");

		stopForeground(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Logger2.debug("Service onDestroy");

		resetState();

		running = false;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		running = true;

		Logger2.debug("Service onStart");

		// The default onStartCommand calls onStart, so each request is handled exactly once: by
		// onStart before ECLAIR and by onStartCommand from ECLAIR on.
		if( Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR ) {
			handleIntent(intent);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		running = true;

		Logger2.debug("Service onStartCommand");

		if( Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR ) {
			handleIntent(intent);
		}

		if( getApplicationContext() instanceof AgentHost ) {
			
			AgentHost host = (AgentHost)getApplicationContext();
			
			// With no active Wi-Fi the system is told not to restart the service; otherwise
			// START_STICKY lets it restart with a null intent.
			if( !host.hasActiveWifi() ) {
				return START_NOT_STICKY;
			}			
		}
		
		return START_STICKY;
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, but a bind attempt still marks the service running.
		running = true;
		return null;
	}

}
