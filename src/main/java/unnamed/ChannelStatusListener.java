/*
 * Callback for a status code, an error code and a close notice.
 */
package unnamed;

public interface ChannelStatusListener {
	public void onStatus(int status);
	
	public void onError(int status);
	
	public void onClose();
}
