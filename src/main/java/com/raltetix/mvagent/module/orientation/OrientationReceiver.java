package com.raltetix.mvagent.module.orientation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import com.raltetix.common.misc.BundleUtil;

import unnamed.Logger2;

/**
 * Forces the screen orientation with one full-screen, untouchable, translucent overlay view. Its
 * layout requests landscape or portrait, and the stop action removes the view.
 */
public class OrientationReceiver extends BroadcastReceiver {
	
	public static final String ACTION_LANDSCAPE = "com.raltetix.orientation.Landscape";
	public static final String ACTION_PORTRAIT  = "com.raltetix.orientation.Portrait";
	public static final String ACTION_STOP      = "com.raltetix.orientation.Stop";
	
	/**
	 * -1 is only an internal signal to remove the overlay. 0 and 1 are passed as the window's
	 * requested screenOrientation, matching the platform's landscape and portrait constants.
	 */
	private final int stopValue      = -1;
	private final int landscapeValue = 0;
	private final int portraitValue  = 1;

	
	/**
	 * Static, so every receiver instance shares one overlay and one window manager across
	 * broadcasts.
	 */
	private static TextView orientationView = null;
	private static WindowManager windowManager = null;
	private Context context = null;
	
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The context is kept only so the overlay view can be created.
		this.context = context;
		
		Log.v("MVAgent", "onReceive intent : " + intent);
		String action = intent.getAction();
		
		if(windowManager == null){
			windowManager = getWindowManager(context);
		}
		
		// Any other action is ignored.
		if( action.equals(OrientationReceiver.ACTION_LANDSCAPE)){
			setOrientation(landscapeValue);
		} else if (action.equals(OrientationReceiver.ACTION_PORTRAIT)){
			setOrientation(portraitValue);
		} else if (action.equals(OrientationReceiver.ACTION_STOP)){
			setOrientation(stopValue);
		}
		
	}
	
	private void setOrientation(int orientation){

		try {
			if(windowManager != null ){
				
				if(orientation == stopValue){ 
					if(  orientationView != null){
						windowManager.removeView(orientationView);
						orientationView = null;
					}
					
				} else {
					
					// The first request adds the view and later ones only update its layout, so at
					// most one overlay exists.
					if(orientationView == null){
						// 방향을 잡기 위한 View 를 생성한다.
						orientationView = new TextView(context); 
						
						if(orientation == landscapeValue){
							windowManager.addView(orientationView, createLayoutParams(landscapeValue));
						} else if(orientation == portraitValue){
							windowManager.addView(orientationView, createLayoutParams(portraitValue));
						}
					} else {
						
						if(orientation == landscapeValue){
							windowManager.updateViewLayout(orientationView, createLayoutParams(landscapeValue));
						} else if(orientation == portraitValue){
							windowManager.updateViewLayout(orientationView, createLayoutParams(portraitValue));
						}
					}
				
				}

				
			}
		} catch (Exception e) {
			// Window errors are printed and otherwise ignored.
			e.printStackTrace();
		}
	}
	
	private static WindowManager.LayoutParams createLayoutParams(int screenOrientation){
		WindowManager.LayoutParams layoutParam = new WindowManager.LayoutParams();
		
		layoutParam.height = WindowManager.LayoutParams.MATCH_PARENT; // FULL screen
		layoutParam.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParam.format = PixelFormat.TRANSLUCENT;
		layoutParam.type = 2005;
		layoutParam.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE; 
		layoutParam.screenOrientation = screenOrientation;

		return layoutParam;
	}
	
	private static WindowManager getWindowManager(Context context){
		WindowManager wm = null;

		// From API 17 the context's window service is used. Earlier versions look up the manager
		// by reflection through decoded names and fall back to the context's service on any
		// failure.
		if(Build.VERSION.SDK_INT >= 17) {
			wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		}else {
			try{
				Class<?> vim =  Class.forName(BundleUtil.decode("YW5kcm9pZC52aWV3LldpbmRvd01hbmFnZXJJbXBs"));
				wm = (WindowManager)vim.getMethod(BundleUtil.decode("Z2V0RGVmYXVsdA==")).invoke(null);
			}catch(Exception e){
				wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
				Logger2.warnException(e);
			}
		}
		
	    return wm;
}
}
