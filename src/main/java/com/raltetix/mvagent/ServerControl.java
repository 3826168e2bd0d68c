/*
 * Contract for starting and stopping a Wi-Fi server with a connect type and port, with intent
 * extra keys and broadcast actions for requesting start and stop; TYPE_DEFAULT is 0.
 */
package com.raltetix.mvagent;

public interface ServerControl {
	int TYPE_DEFAULT = 0;
	
	String EXTRA_KEY_CONNECT_TYPE = "extra_key_connect_type";
	String EXTRA_KEY_PORT = "extra_key_port";
	
	String BROADCAST_ACTION_START_WIFI_SERVER = "broadcast_action_start_wifi_server";
	String BROADCAST_ACTION_STOP_WIFI_SERVER = "broadcast_action_stop_wifi_server";
	
	boolean startWifiServer(int connectType, int port);
	void setConnectType(int connectType);
	boolean isConnectTypeValid(int connectType);
	void startServer();
	int getConnectType();
	void stopServer();
	boolean isServerRunning();
}
