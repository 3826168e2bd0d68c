/*
 * Groups static UI helpers. They create a new AccountSession as a UserService, clear the session
 * when the application object is an AgentHost, launch the access dialog, and return fixed version
 * and style values.
 */
package com.raltetix.mvagent.config;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.raltetix.mvagent.AgentHost;
import com.raltetix.mvagent.ui.MVAccessDialog;

import unnamed.Logger2;
import unnamed.UserService;

public class UIFunction {
	
	//UI Version
	private static final String uiVersion = "1.0.4.1(1)";
	
	public static UserService createUser(){
		return new AccountSession();
	}
	
	public static void setOption(Context context){
		if(context.getApplicationContext() instanceof AgentHost){
			((AgentHost)context.getApplicationContext()).clearSession();
		}
	}
	
	/*접근성 체크 유도 창 출력*/
	public static void AccessDialogCaller(Context ctx, int state) {
		
		Logger2.verbose("AccessDialogCaller state : "+state);
		
		// Both branches launch MVAccessDialog through a one-shot PendingIntent. Only the
		// is_accessibility_flag extra differs: it is true when state is 1 and false for any other
		// value.
		if(1 == state)		// 권한이 부여되어있는가?
		{
			try {
				Intent intent = new Intent(ctx, MVAccessDialog.class);
				intent.putExtra("is_accessibility_flag", true);
				(PendingIntent.getActivity(ctx, 0, intent,
						PendingIntent.FLAG_ONE_SHOT)).send();
			} catch (Exception e) {
				// A failed send is only logged, so the caller gets no error and no dialog.
				Logger2.warnException(e);
			}
		}
		else
		{
			try {
				Intent intent = new Intent(ctx, MVAccessDialog.class);
				intent.putExtra("is_accessibility_flag", false);
				(PendingIntent.getActivity(ctx, 0, intent,
						PendingIntent.FLAG_ONE_SHOT)).send();
			} catch (Exception e) {
				Logger2.warnException(e);
			}
		}
	}

    
	/*get about UI version & color style*/
	public static String getUIVersion(){
		return uiVersion;
	}
	
	public static int getUXStyle(){
		// Always returns 0.
		return 0;
	}
}
