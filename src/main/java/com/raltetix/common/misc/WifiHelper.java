/*
 * Reports Wi-Fi state and the device's local IPv4 address using the WifiManager and
 * ConnectivityManager fetched once in the constructor, and finds a TCP port that can be bound.
 * getLocalIpAddress first requires isWifiConnected, then prefers the Wi-Fi address and falls back
 * to scanning every network interface. findUsablePort is static and needs no Context.
 */
package com.raltetix.common.misc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketException;
import java.util.Enumeration;

import unnamed.Logger2;

/**
 * 네트웍 상태 정보를 얻어오는 함수를 제공
 * 네트웍에 대한 액세스 권한이 필요함(AndroidManifest.xml)
 * 사용방법  - Context만 있으면 사용가능함.
 */

public final class WifiHelper
{
    private Context mContext = null;
    
    private WifiManager wifiManager = null;

    private ConnectivityManager connectivityManager = null;

    /**
     * isWifiConnected, isWifiActive and the address lookups check for a null service before using
     * it.
     */
    public WifiHelper(Context context) {
        mContext = context;
        wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        
    }

    /**
     * 무선랜 활성화 여부 검사
     * @return 무선랜이 켜져 있으면 true를 반환
     */
    private boolean isWifiActive() {
    	boolean isWifiOnConnected = false;
    	// Returns false when either service is missing; otherwise the result is whatever
    	// isWifiEnabled reports.
    	if(wifiManager == null || connectivityManager == null){
    		isWifiOnConnected = false;
    	}else{	              
            isWifiOnConnected = wifiManager.isWifiEnabled();
	        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
	        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
	        	isWifiOnConnected = true & isWifiOnConnected;
	        }
    	}
        return isWifiOnConnected;
    }

    
    private void enableWifi() {
    	wifiManager.setWifiEnabled(true);
    }

    
    private String getWifiIpString() {
    	String ipaddr = "";
    	if (wifiManager != null) {
            int ip1 = wifiManager.getConnectionInfo().getIpAddress();
            if (ip1 > 0) {
                // The int holds the address with the first octet in the low byte, so 0x0101A8C0
                // formats as 192.168.1.1. Only positive values are formatted; 0 and negative
                // values leave the empty string.
                ipaddr = String.format("%d.%d.%d.%d", (ip1 & 0xff), (ip1 >> 8 & 0xff), (ip1 >> 16 & 0xff), (ip1 >> 24 & 0xff));
                if (ipaddr == null)
                	ipaddr = "";
            }
        }
    	return ipaddr;
    }

    
    public final String getLocalIpAddress()
    {
    	try {			
            // Without an available, connected Wi-Fi network the method returns "" and never scans
            // the interfaces.
            if (!isWifiConnected())
            	return "";
	        try {
	        	String liststr = "";
	        	if (wifiManager != null) {
	                int ip1 = wifiManager.getConnectionInfo().getIpAddress();
	                if (ip1 > 0) {
	                	liststr = String.format("%d.%d.%d.%d", (ip1 & 0xff), (ip1 >> 8 & 0xff), (ip1 >> 16 & 0xff), (ip1 >> 24 & 0xff));
	                	if (liststr == null) {
	                		liststr = "";
	                	}
	                }
	            }
	
	        	Logger2.verbose("result : "+ liststr);
	        	if(!liststr.equals("")) {
	        		return liststr;      	
	        	}
          } catch (Exception e) {
              // Any failure while reading the Wi-Fi address is logged, and the interface scan
              // below is tried instead.
              Logger2.errorException(e);
          }       	
        	// 무선랜 주소를 얻지 못하면 루프백이 아닌 첫 IPv4 주소를 사용
        	for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	
	                if (!inetAddress.isLoopbackAddress()) {
	                	String ipAddress = inetAddress.getHostAddress().toString();
	                    // A host address containing a dot and no colon is taken as IPv4, and the
	                    // first one found across all interfaces is returned.
	                    if (ipAddress.contains(".") && !ipAddress.contains(":")) return inetAddress.getHostAddress().toString();
	                }
	            }
	        }
        } catch (SocketException ex) {
            Log.e("We got Exception here", ex.toString());
        }
        // Reached when no interface has a non-loopback IPv4 address or when enumeration threw
        // SocketException; callers get null here but "" when Wi-Fi is down.
        return null;
    }


    /**
     * False when the manager or the Wi-Fi NetworkInfo is null; otherwise the network must be both
     * available and connected.
     */
    public final boolean isWifiConnected() {
    	boolean result = false;
    	if (connectivityManager != null){
    		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    		if (wifiInfo != null){
    			result = wifiInfo.isAvailable() && wifiInfo.isConnected();
    		}
    	}
    	return result;
    }

    /**
     * min부터 max까지 열 수 있는 포트를 찾을 때까지 반복해서 검사함.
     * max를 넘으면 min부터 다시 검사함.
     */
    public static int findUsablePort(int min, int max) {
        // Tries each port from min upward and wraps back to min after max, so if no port in the
        // range can be bound the loop never ends.
        int port = min;
        while (true) {
        	if (port > max) {
        		port = min;
            }
 
            ServerSocket socket = null;
            try {
                // Opening and closing the socket only tests that the port can be bound; a failure
                // at any step, including the sleep, moves on to the next port.
                socket = new ServerSocket(port);
                socket.setReuseAddress(true);
                socket.close();
                Thread.sleep(500);
            } catch (Exception e) {
     
                Logger2.warn("new serversocket can't create : " + e.getLocalizedMessage());
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e1) {
                    }
                }
                port++;
                continue;
            }
     
            Logger2.verbose("usable port:" + port);
            return port;
        }
     
    }
}
