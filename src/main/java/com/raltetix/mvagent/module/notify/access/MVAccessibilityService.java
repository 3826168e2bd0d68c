package com.raltetix.mvagent.module.notify.access;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.view.accessibility.AccessibilityEvent;

import unnamed.Logger2;

/**
 * 
 * MVAccessibilityService is the accessibility service class, which collects
 * notification events and passes them to the event filter.
 *
 */
public class MVAccessibilityService extends AccessibilityService {
	
	
	public MVAccessibilityService() {
		super();
	}
	
	
	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();
		
		// Only notification state changes are requested. A timeout of zero delivers every event
		// with no throttling between events of that type.
		AccessibilityServiceInfo info = new AccessibilityServiceInfo();
		info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
		info.feedbackType = AccessibilityServiceInfo.FEEDBACK_AUDIBLE;

        info.notificationTimeout = 0L;
        info.flags &= AccessibilityServiceInfo.DEFAULT;
		
		setServiceInfo( info );	
	}

	/**
	 * Called by the system for the actual passing of the event from the system
	 * when an event of interest has occurred.
	 */
	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		// Any exception from the filter or the listener is logged and swallowed here. It never
		// propagates out of the service callback.
		try {
			Logger2.verbose( "onAccessibilityEvent : " + event.getEventType());
			
			// Events that arrive before EventFilter.initialize, or after destroy, are dropped.
			if (EventFilter.getInstance() != null) {
				EventFilter.getInstance().dispatchEvent(event);		
			}
			
		} catch (final Exception e) {
			Logger2.warnException(e);
		}
	}
	
	@Override
	public void onInterrupt() {
	}

	
	
}
