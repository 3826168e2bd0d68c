/*
 * Holds a snapshot of Wi-Fi connection details as strings and compares two snapshots field by
 * field.
 */
package unnamed;

public final class NetInfo {
	public String bssid = null;
	public String ipAddress = null;
	public String ssid = null;
	public String networkId = null;
	
	/**
	 * Returns false when either side is null, so two null fields never count as equal and an
	 * unfilled snapshot never matches any other snapshot, including itself.
	 */
	private static boolean equals(String str1, String str2) {
		boolean result = false;
		if( str1 != null && str2 != null ) {
			result = (str1.equals(str2));
		}
		return result;	
	}
	
	public final boolean isSameAs(NetInfo info) {
		if (info == null) return false;
		return equals(bssid, info.bssid) &&
				equals(ipAddress, info.ipAddress) &&
				equals(ssid, info.ssid) &&
				equals(networkId, info.networkId);
	}
}
