package com.raltetix.mvagent.module.notify.access;

import android.view.accessibility.AccessibilityEvent;

import java.util.Hashtable;

import unnamed.AccessibilityNotifier;
import unnamed.Logger2;

/**
 * Process-wide singleton. It forwards accessibility events to one notifier unless the event's
 * package name or class name is a filter key.
 */
public final class EventFilter {
	
	private static EventFilter instance = null;
	
	private AccessibilityNotifier listener = null;
	private Hashtable            filterTable = null;
	private BlockedClassNames   blockedNames = null;
	
	
	private EventFilter() {
		filterTable  = new Hashtable();
		blockedNames = new BlockedClassNames();
		
		addFilters( blockedNames.getBlockedClassNames() );
	}
	
	public final void destroy() {
		if (filterTable != null) {
			filterTable.clear();
			filterTable = null;
		}
		
		if (blockedNames != null) {
			blockedNames = null;
		}
		
		listener = null;
		// Clearing the instance lets a later initialize build a fresh filter with a new notifier.
		instance = null;
	}
	
	public static EventFilter getInstance() {
		return instance;
	}
	
	/**
	 * Only the first call sets the notifier. Later calls return the existing instance and ignore
	 * their argument until destroy.
	 */
	public static EventFilter initialize( AccessibilityNotifier notifier ) {
		if (instance == null) {
			instance = new EventFilter();
			instance.setListener( notifier );
		}
		
		return instance;
	}
	
	private void setListener( AccessibilityNotifier notifier ) {
		listener = notifier;
	}
	
	public final synchronized void dispatchEvent( AccessibilityEvent event ) {
		if (listener == null)
			return;
		
		
		// Package names and class names share one table, so a key matches either field by exact
		// string.
		String packageName = event.getPackageName().toString();
		if (isFiltered( packageName ))
			return;
		
		
		String className = event.getClassName().toString();
		if (isFiltered( className ))
			return;
		
		
		listener.onAccessibilityEvent( event );
	}
	
	/**
	 * After destroy the table is null, so nothing is filtered.
	 */
	private synchronized boolean isFiltered( String className ) {
		if (filterTable != null) {
			if (filterTable.containsKey( className )) {
				Logger2.verbose("filtered " + className);
				return true;
			}
		}
		
		return false;
	}
	
	private synchronized void addFilters( String names[] ) {
		if (names == null)
			return;
		
		final int count = names.length;
		for (int i=0; i<count; ++i) {
			addFilter( names[i] );
		}
	}
	
	/**
	 * Does nothing after destroy. A duplicate name overwrites the same key, and a null name makes
	 * Hashtable throw.
	 */
	public final synchronized void addFilter( String name ) {
		if (filterTable != null) {
			
			Logger2.verbose("addFilter : " + name);
			filterTable.put( name, name );
			
		}
	}
}
