/*
 * Holds a version string and a protocol string with fixed defaults. Subclasses can replace them
 * through the protected fields, and the final getters stop subclasses from changing how they are
 * read; a private helper maps the UX style from DeviceInfo to a tag name.
 */
package com.raltetix.mvagent;

import unnamed.DeviceInfo;

public abstract class AppInfoBase {

	private static final String TAG_MOBIZEN 					= "MOBIZEN";
	private static final String TAG_MOBIZEN_NTT			= "MOBIZEN_NTT";
	private static final String TAG_SCREEN_SHARE		= "SCREEN_SHARE";

	public static final int STYLE_DEFAULT 					= 0;
	public static final int STYLE_NTT						= 1;
	public static final int STYLE_SCREEN_SHARE				= 2;
	
	protected String version = "1.1.0.0(1)";
	protected String protocol = "100";
		
	/**
	 * Compares DeviceInfo.getUXStyle() against the three STYLE constants in turn, so it may call
	 * it up to three times; for example, style 2 fails the first two tests and returns
	 * TAG_SCREEN_SHARE, while any other value returns "UNKNOW".
	 */
	private static String getTag()
	{
		String TAG;
		
		if(DeviceInfo.getUXStyle() == STYLE_DEFAULT) {
			TAG = TAG_MOBIZEN;
		}
		else if(DeviceInfo.getUXStyle() ==STYLE_NTT) {
			TAG = TAG_MOBIZEN_NTT;
		}
		else if(DeviceInfo.getUXStyle() ==STYLE_SCREEN_SHARE) {
			TAG = TAG_SCREEN_SHARE;
		}
		else
		{
			TAG = "UNKNOW";
		}
		
		return TAG;
	}
	
	/**
	 * Get version
	 * @return version
	 */
	public final String getVersion() {
		return version;
	}

	/**
	 * Get protocol
	 * @return protocol
	 */
	public final String getProtocol() {
		return protocol;
	}

	/**
	 * Set version
	 * @param version
	 */
	private void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Set protocol
	 * @param protocol : protocol version
	 */
	private void setProtocol(String protocol) {
		this.protocol = protocol;
	}
}
