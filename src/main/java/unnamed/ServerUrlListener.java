package unnamed;

import android.content.Context;

public abstract interface ServerUrlListener
{
	public static final String KEY_SERVER_URL  = "extra_key_server_url";
	public static final String KEY_SERVER_PORT = "extra_key_server_port";

	/**
	 * Both values arrive as strings, so parsing the port is left to the implementer.
	 */
	public void onServerAddress(String urlValue, String portValue);
	public void onStart(Context context, String serverAddr);
	public void onStop(Context context, String communicationId);
	public void sendMessage(String topic, String message);
}
