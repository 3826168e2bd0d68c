/*
 * Integer codes passed to StateListener.onStateChanged to report what kind of network change was
 * seen.
 */
package unnamed;

public interface NetState {
	final int NET_NONE = -1;
	final int NET_WIFI_ON = 1;
	final int NET_WIFI_CHANGED = 10;
	final int NET_MOBILE = 11;
	final int NET_OTHER = 20;
	final int NET_NO_TYPE = 21;
}
