package com.raltetix.mvagent.module.system;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import unnamed.DataWriter;
import unnamed.Logger2;

/**
 * Reports screen state to a DataWriter. Protocol 235, item 7 registers for screen broadcasts and
 * sends the current state, and after that each change is written as a one-byte payload.
 */
public final class DeviceStateMonitor implements ScreenStateCallback {
	private Context mContext = null;
	
	private MVScreenStateReceiver screenReceiver = null;
	
	
	/**
	 * Nothing is written while this is null. States reported during that time are dropped, not
	 * queued.
	 */
	protected DataWriter writeCallback = null;
	
	public final void setWriteCallback( DataWriter writeCallback ) {
		this.writeCallback = writeCallback;
	}
	
	
	/**
	 * Clears only the writer. The broadcast receiver stays registered until
	 * unregisterScreenReceiver.
	 */
	public final void clearWriteCallback() {
		writeCallback = null;
	}
	
	
	private void setContext( Context ctx ) {
		mContext       = ctx;
	}
	
	
	private static boolean isAvailable() {
		return true;
	}
	
	
	/**
	 * Only protocol 235 is handled. Other protocols are ignored silently, and other items of 235
	 * are logged as errors.
	 */
	public final void handleProtocol( int protocol, int protcolItem ) {
		switch (protocol) {
			case 235 :
				switch (protcolItem) {
					case 7 :
						// The flag stops repeated requests from registering a second receiver, and
						// a null context registers nothing. The current state is still sent on
						// every request.
						if (receiverRegistered == false && mContext != null) {
							Logger2.verbose("registerScreenState");
							//화면 상태 콜백 받도록
							IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);  
							filter.addAction(Intent.ACTION_SCREEN_OFF);
							filter.addAction(Intent.ACTION_USER_PRESENT);
							
							
							screenReceiver = new MVScreenStateReceiver();
							screenReceiver.setListener(this);
							
							mContext.registerReceiver(screenReceiver, filter);
							receiverRegistered = true;
						}
						
						notifyCurrentScreenState();
						break;
					
					default :
						
						Logger2.error( "not defined protocol" );
						break;
				}
				
				break;
		}
	}
	
	
	/**
	 * Sends the starting state, since broadcasts report only changes. With no context it reports
	 * off. Only on or off is sent here, never the user-present code.
	 */
	private void notifyCurrentScreenState() {
		PowerManager pm = null;
		boolean result = false;
		if( mContext != null){
			pm = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
			result = pm.isScreenOn();
		}
		
		if(result){
			onScreenState(MVScreenStateReceiver.STATE_SCREEN_ON);
		}
		else{
			onScreenState(MVScreenStateReceiver.STATE_SCREEN_OFF);
		}
	}
	
	
	private boolean isScreenOn() {
		PowerManager pm = null;
		boolean result = false;
		if( mContext != null){
			pm = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
			result = pm.isScreenOn();
		}
		
	
		return result;
	}
	
	@SuppressWarnings("deprecation")
	private void unlockKeyguard(boolean diableLockScreen){
		if( mContext != null){
			KeyguardManager keyguard = (KeyguardManager)mContext.getSystemService(Context.KEYGUARD_SERVICE);


			if(diableLockScreen == true){
				keyguard.newKeyguardLock("ScreenLockANDUnlock").disableKeyguard();
				Logger2.debug("unlock keyguard");
			}
		}
	}
	
	
	
	private boolean receiverRegistered = false;
	
	
	
	
	
	private boolean registerScreenReceiver() {
		if (mContext == null) {
			return false;
		}
		
		Logger2.verbose("registerScreenState");
		//화면 상태 콜백 받도록
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		
		
		screenReceiver = new MVScreenStateReceiver();
		screenReceiver.setListener(this);
		
		
		mContext.registerReceiver(screenReceiver, filter);
		receiverRegistered = true;
		
		return true;
	}
	
	/**
	 * Returns false only when there is no context, and true even if nothing was registered.
	 * Resetting the flag lets handleProtocol register again.
	 */
	public final boolean unregisterScreenReceiver() {
		if (mContext == null) {
			return false;
		}
		
		if (screenReceiver != null && receiverRegistered == true) {
			receiverRegistered = false;
			
			// The listener is detached first so no late broadcast reaches this monitor.
			screenReceiver.setListener( null );
			mContext.unregisterReceiver( screenReceiver );
		}
		
		return true;
	}
	
	
	
	/**
	 * ctx must not be null, because logPhoneInfo uses it for the window service.
	 */
	public DeviceStateMonitor( Context ctx ) {
		setContext( ctx );
		
		logPhoneInfo();
	}
	
	
	private static String getPhoneInfo() {
		StringBuffer buffer = new StringBuffer();
		appendSystemProperty( "os.name", "os.name", buffer );
		appendSystemProperty( "os.version", "os.version", buffer );
		appendSystemProperty( "java.vendor.url", "java.vendor.url", buffer );
		appendSystemProperty( "java.version", "java.version", buffer );
		appendSystemProperty( "java.class.path", "java.class.path", buffer );
		appendSystemProperty( "java.class.version", "java.class.version", buffer );
		appendSystemProperty( "java.vendor", "java.vendor", buffer );
		appendSystemProperty( "java.home", "java.home", buffer );
		appendSystemProperty( "user.name", "user.name", buffer );
		appendSystemProperty( "user.home", "user.home", buffer );
		appendSystemProperty( "user.dir", "user.dir", buffer );
		
		appendBuildProperty( "-----", "-----", buffer );
		appendBuildProperty( "Device", android.os.Build.DEVICE, buffer );
		appendBuildProperty( "DISPLAY", android.os.Build.DISPLAY, buffer );
		appendBuildProperty( "HOST", android.os.Build.HOST, buffer );
		appendBuildProperty( "ID", android.os.Build.ID, buffer );
		appendBuildProperty( "MANUFACTURER", android.os.Build.MANUFACTURER, buffer );
		appendBuildProperty( "MODEL", android.os.Build.MODEL, buffer );
		appendBuildProperty( "PRODUCT", android.os.Build.PRODUCT, buffer );
		appendBuildProperty( "USER", android.os.Build.USER, buffer );
		
		appendBuildProperty( "BRAND", Build.BRAND, buffer );
		appendBuildProperty( "CPU_ABI", Build.CPU_ABI, buffer );
		appendBuildProperty( "BOARD", Build.BOARD, buffer );
		appendBuildProperty( "USER", Build.USER, buffer );
		
		appendBuildProperty( "VERSION.SDK", android.os.Build.VERSION.SDK, buffer );
		appendBuildProperty( "VERSION.CODENAME", android.os.Build.VERSION.CODENAME, buffer );
		appendBuildProperty( "VERSION.RELEASE", android.os.Build.VERSION.RELEASE, buffer );
		appendBuildProperty( "INCREMENTAL", android.os.Build.VERSION.INCREMENTAL, buffer );
		appendBuildProperty( "TYPE", android.os.Build.TYPE, buffer );
		appendBuildProperty( "TAGS", android.os.Build.TAGS, buffer );
		
		return buffer.toString();
	}
	
	/**
	 * A missing property is appended as the text "null".
	 */
	private static  void appendSystemProperty( String display, String propName, StringBuffer buffer ) {
		buffer.append( display ).append( " : " ).append( System.getProperty( propName ) ).append("\n");
	}
	
	private static  void appendBuildProperty( String display, String value, StringBuffer buffer ) {
		buffer.append( display ).append( " : " ).append( value ).append("\n");
	}
	
	
	/**
	 * Logs system properties, build fields and the default display size. Returns true only when
	 * SDK_INT is 10 or lower.
	 */
	private boolean logPhoneInfo() {
		StringBuffer buffer = new StringBuffer();
		appendSystemProperty( "os.name", "os.name", buffer );
		appendSystemProperty( "os.version", "os.version", buffer );
		appendSystemProperty( "java.vendor.url", "java.vendor.url", buffer );
		appendSystemProperty( "java.version", "java.version", buffer );
		appendSystemProperty( "java.class.path", "java.class.path", buffer );
		appendSystemProperty( "java.class.version", "java.class.version", buffer );
		appendSystemProperty( "java.vendor", "java.vendor", buffer );
		appendSystemProperty( "java.home", "java.home", buffer );
		appendSystemProperty( "user.name", "user.name", buffer );
		appendSystemProperty( "user.home", "user.home", buffer );
		appendSystemProperty( "user.dir", "user.dir", buffer );
		
		appendBuildProperty( "-----", "-----", buffer );
		appendBuildProperty( "Device", android.os.Build.DEVICE, buffer );
		appendBuildProperty( "DISPLAY", android.os.Build.DISPLAY, buffer );
		appendBuildProperty( "HOST", android.os.Build.HOST, buffer );
		appendBuildProperty( "ID", android.os.Build.ID, buffer );
		appendBuildProperty( "MANUFACTURER", android.os.Build.MANUFACTURER, buffer );
		appendBuildProperty( "MODEL", android.os.Build.MODEL, buffer );
		appendBuildProperty( "PRODUCT", android.os.Build.PRODUCT, buffer );
		appendBuildProperty( "USER", android.os.Build.USER, buffer );
		
		appendBuildProperty( "BRAND", Build.BRAND, buffer );
		appendBuildProperty( "CPU_ABI", Build.CPU_ABI, buffer );
		appendBuildProperty( "BOARD", Build.BOARD, buffer );
		appendBuildProperty( "USER", Build.USER, buffer );
		
		appendBuildProperty( "VERSION.SDK", android.os.Build.VERSION.SDK, buffer );
		appendBuildProperty( "VERSION.CODENAME", android.os.Build.VERSION.CODENAME, buffer );
		appendBuildProperty( "VERSION.RELEASE", android.os.Build.VERSION.RELEASE, buffer );
		appendBuildProperty( "INCREMENTAL", android.os.Build.VERSION.INCREMENTAL, buffer );
		appendBuildProperty( "TYPE", android.os.Build.TYPE, buffer );
		appendBuildProperty( "TAGS", android.os.Build.TAGS, buffer );
		
		Logger2.verbose(  "Phone Info1: \n" + buffer.toString() );
		
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		WindowManager wm = (WindowManager)mContext.getSystemService( Context.WINDOW_SERVICE );
		Display display = wm.getDefaultDisplay(); 
		int width = display.getWidth();
		int height = display.getHeight(); 
		
		Logger2.debug("Width:"+width+", Height:"+height);
		
		if (sdkVersion <= 10) {
			return true;
			
		} else if (sdkVersion >= 11 && sdkVersion <= 13) {
			return false;
		}else {
			return false;
		}
		
	}
	
	
	private boolean hasTelephony() {
		TelephonyManager tm = (TelephonyManager)mContext.getSystemService( Context.TELEPHONY_SERVICE );
		int phoneType = tm.getPhoneType();
		if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Keeps only the low 8 bits, so toByteArray(258) gives {2}. The codes 0 to 2 used here fit
	 * unchanged.
	 */
	private static byte[] toByteArray( int intValue ) {
		byte[] retValue = new byte[1];
		retValue[0] = (byte)intValue;
		
		return retValue;
	}
	
	
	/**
	 * Each state writes one byte under protocol 235, item 4: 0 for screen on, 1 for screen off, 2
	 * for user present. Any other code writes nothing.
	 */
	@Override
	public final void onScreenState( int type ) {
		switch (type) {
			case MVScreenStateReceiver.STATE_SCREEN_ON :
				Logger2.verbose("SCREENTYPE_SCREENON : mWriteCallback : " + writeCallback );
				
				byte[] data = toByteArray(0); // Android 0x0 : Screen mode On
				if( writeCallback != null ){
					writeCallback.writeBytes(
							235,
							4, 
							data, 
							data.length);
				}		
				
				break;
				
			case MVScreenStateReceiver.STATE_SCREEN_OFF :
				Logger2.verbose("SCREENTYPE_SCREENOFF");
				
				data = toByteArray(1);// Android 0x1 : Screen mode Off
				if( writeCallback != null ){
					writeCallback.writeBytes(
							235,
							4, 
							data, 
							data.length);
				}
				
				break;
				
			case MVScreenStateReceiver.STATE_USER_PRESENT :
				Logger2.verbose("SCREENTYPE_SCREENON");
				
				data = toByteArray(2);// Android 0x2 : Lock Screen mode Off
				if( writeCallback != null ){
					writeCallback.writeBytes(
							235,
							4, 
							data, 
							data.length);
				}
				
				
				break;
		}
	}
}
