package com.raltetix.common.misc;

public final class NetworkUtil {

	/**
	 * The current network as BundleUtil.getNetworkType gives it: 2 Wi-Fi, 8 mobile, 16 LTE, 0 none.
	 */
	public static int getCurrentNetTypeWeight() {
		return BundleUtil.getNetworkType();
	}
}
