package com.raltetix.mvagent.module.notify.access;

/**
 * 
 * Black list of class names excluded from notifications.
 *
 */
public final class BlockedClassNames {
	/**
	 * Exact class names. Each one becomes a filter key when EventFilter is built.
	 */
	private String blockedNames[] = {
			"android.widget.Toast$TN", // Toast
	};
	
	
	public final String[] getBlockedClassNames() {
		return blockedNames;
	}
	
	
	private static void destroy() {
	}
}
