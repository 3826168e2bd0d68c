/*
 * Contract for starting and stopping network-state observation that reports to a StateListener.
 */
package unnamed;

public interface Observer {
	final int NONE = 0;

	boolean startObserving(StateListener listener);
	boolean stopObserving();
}
