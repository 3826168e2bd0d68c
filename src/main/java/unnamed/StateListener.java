/*
 * Callback that receives a NetState code whenever an observer sees a network change.
 */
package unnamed;

public interface StateListener {
	void onStateChanged(int state);
}
