/*
 * Holds a device type and a platform string, plus an optional AccountInfo that starts null. The
 * setters for type and platform fall back to "Mobile" and "PC" when given null or empty text.
 * Their getters therefore return non-empty values unless clear has run.
 */
package com.raltetix.mvagent;

import com.raltetix.mvagent.config.AccountInfo;

public final class DeviceSettings {
	private String deviceType = "Mobile";
	private String platform = "PC";

	public DeviceSettings(){ 
		
	}
	
	private DeviceSettings(String deviceType, String platform){ 
		this.deviceType = deviceType;
		this.platform = platform;
	}
	
	private AccountInfo accountInfo = null;
	
	public final void setAccountInfo(AccountInfo accountInfo) {
		this.accountInfo = accountInfo;
	}
	
	public final AccountInfo getAccountInfo() {
		return this.accountInfo;
	}
	
	public final void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
		
		// A zero-length string is treated like null and restores the default.
		if(this.deviceType == null || this.deviceType.length() <= 0)
			this.deviceType = "Mobile";
	}
	
	public final String getDeviceType() {
		return this.deviceType;
	}

	public final void setPlatform(String platform) {
		this.platform = platform;
		
		if(this.platform == null || this.platform.length() <= 0)
			this.platform = "PC";
	}
	
	public final String getPlatform() {
		return this.platform;
	}
	
	/**
	 * After clear, getDeviceType and getPlatform return null until a setter runs again.
	 */
	public final void clear() {
		deviceType = null;
		platform = null;
		accountInfo = null;
	}
}
