/*
 * Private static helpers that create a WifiObserver and release an observer, calling destroy only
 * when it extends ObserverBase.
 */
package unnamed;

import android.content.Context;

public final class ObserverFactory {

	private static Observer createObserver(Context context) {
		Logger2.debug("createObserver type(0)");
		return new WifiObserver(context);
	}
	
	private static void release(Observer observer) {
		Logger2.debug("release");
		if (observer == null) return;
		if (observer instanceof ObserverBase) {
			((ObserverBase)observer).destroy();
		}
	}
}
