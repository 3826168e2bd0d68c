/*
 * Holds the process-wide record of how the agent is connected: the chosen way, a bit mask of
 * enabled links, the type that actually connected, and the addresses and ports of the servers.
 * AgentManager sets the flags and types, and updateServerInfo fills the Wi-Fi and USB address and
 * port for each flag that is set. close() discards the singleton, so the next getInstance starts
 * again from zeros and empty strings.
 */
package com.raltetix.mvagent;

import android.content.Context;

import com.raltetix.common.misc.WifiHelper;

import java.net.ServerSocket;

import unnamed.Logger2;

public final class ConnectionInfo {

    private static ConnectionInfo instance = null;
    private int connectionWay = 0;
    private int flags = 0;
    private int connectedType = 0;
    private String bluetoothAddress = "";
    private String usbAddress = "";
    private int usbPort = 0;
    private String wifiAddress = "";
    private int wifiPort = 0;

    private Context mContext = null;

    protected ConnectionInfo() {

    }

    /**
     * Creates the instance on the first call and returns that same one until close() discards it.
     */
    public static ConnectionInfo getInstance() {
        if (instance == null) {
            instance = new ConnectionInfo();
        }
        return instance;
    }

    public final void setContext(Context cxt) {
        mContext = cxt;
    }

    /**
     * Resets only the way and the flags; the connected type, addresses and ports keep their
     * values.
     */
    public final void clear() {
        connectionWay = 0;
        flags = 0;
    }

    public static void close() {
        instance = null;
    }

    public final void setConnectionWay(int way) {
        connectionWay = way;
    }

    public final int getConnectionWay() {
        return connectionWay;
    }

    public final void setConnectedType(int type) {
        connectedType = type;
    }

    public final int getConnectedType() {
        return connectedType;
    }

    public final void setBluetoothAddress(String addr) {
        bluetoothAddress = addr;
    }

    private void setWifiAddress(String addr) {
        wifiAddress = addr;
    }

    private void setUsbAddress(String addr) {
        usbAddress = addr;
    }

    private String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public final String getWifiAddress() {
        return wifiAddress;
    }

    private String getUsbAddress() {
        return usbAddress;
    }

    private void setWifiPort(int port) {
        wifiPort = port;
    }

    private void setUsbPort(int port) {
        usbPort = port;
    }

    public final int getWifiPort() {
        return wifiPort;
    }

    private int getUsbPort() {
        return usbPort;
    }

    /**
     * Zero is ignored; otherwise bits are ORed in. For example, flags 4 plus addFlag(2) gives 6,
     * and removeFlag(2) brings it back to 4.
     */
    public final void addFlag(int flag) {
        if (flag != 0) {
            flags |= flag;
        }
    }

    public final void removeFlag(int flag) {
        if (flag != 0) {
            flags &= ~flag;
        }
    }

    private int getFlags() {
        return flags;
    }

    /**
     * Flags: 4 bluetooth, 2 wifi, 1 usb.
     */
    public final void updateServerInfo(ServerSocket svrSocket, int port) {

        if ((flags & 4) == 4) {
            Logger2.debug("bluetooth mac address:" + bluetoothAddress);
        }

        if ((flags & 2) == 2) {
            // The address is empty when Wi-Fi is not connected; the port comes from the socket
            // when one is given, otherwise from the port argument.
            WifiHelper helper = new WifiHelper(mContext);

            if (helper.isWifiConnected()) {
                wifiAddress = helper.getLocalIpAddress();
            } else {
                wifiAddress = "";
            }

            if (svrSocket == null) {
                wifiPort = port;
            } else {
                wifiPort = svrSocket.getLocalPort();
            }

            Logger2.verbose("wifi server ip:" + wifiAddress + ", port:" + wifiPort);
        }

        // Unlike the Wi-Fi branch, this reads svrSocket directly, so a non-null socket is needed
        // whenever flag 1 is set.
        if ((flags & 1) == 1) {
            usbAddress = svrSocket.getInetAddress().getHostAddress();
            usbPort = svrSocket.getLocalPort();
            Logger2.debug("usb server ip:" + usbAddress + ", port:" + usbPort);
        }
    }
}
