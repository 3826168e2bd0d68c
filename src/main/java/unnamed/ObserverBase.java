/*
 * Shared base that holds the context and listener for observers; destroy drops both references so
 * the observer no longer keeps them reachable.
 */
package unnamed;

import android.content.Context;

public abstract class ObserverBase implements Observer {
	protected Context context = null;
	protected StateListener listener = null;

	public ObserverBase(Context context) {
		this.context = context;
	}
	
	public void destroy() {
		context = null;
		listener = null;
	}
}
