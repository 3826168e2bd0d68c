/*
 * Holds a connection target made of an address, a port and a key; they start as empty strings and
 * zero, and setConnectInfo replaces all three together.
 */
package com.raltetix.mvagent;

public final class ConnectInfo {
	public String key = "";
	public String address = "";
	public int port = 0;

	public ConnectInfo() {
	}

	private ConnectInfo(String address, int port, String key) {
		this.address = address;
		this.port = port;
		this.key = key;
	}

	public final void setConnectInfo(String address, int port, String key)
	{
		this.address = address;
		this.port = port;
		this.key = key;
	}

	private void clear(){
		key = null;
		address = null;
		port = 0;
	}
}
