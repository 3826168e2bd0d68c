package com.raltetix.mvagent.module.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.Logger2;

/**
 * Turns screen-on, screen-off and user-present broadcasts into STATE_* codes for a single
 * callback. With no callback set, broadcasts are only logged.
 */
public class MVScreenStateReceiver extends BroadcastReceiver {
	

	public static final int STATE_SCREEN_ON = 1;
	public static final int STATE_SCREEN_OFF = 2;
	public static final int STATE_USER_PRESENT = 3;

	

	
	private ScreenStateCallback listener = null;

	public final void setListener( ScreenStateCallback callback ) {
		this.listener = callback;
		
	}
	
	 @Override
	 public void onReceive(Context context, Intent intent) {

	  Logger2.verbose("registerScreenState onReceive");
	  
	  if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
		  if (listener != null) {
			  listener.onScreenState(STATE_SCREEN_OFF);
		  }
  	  
	  } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
		  
		  		if(listener != null) {
		  			listener.onScreenState(STATE_SCREEN_ON);
		  		}
	  }
	  // This is checked apart from the on/off chain, but an action can still match only one
	  // branch.
	  if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
		  if (listener != null) {
			  listener.onScreenState(STATE_USER_PRESENT);
		  }
  	  
	  }

	 }
	}
