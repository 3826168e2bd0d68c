package unnamed;

/**
 * The settings of one relay session, built by RelayConfigClient from the gate's reply. sendSettings
 * writes every field into settings (flags as "1"/"0"), whose parameter string is the result of the
 * fetch.
 */
public final class SessionSettings {
	public final SettingsMap settings = new SettingsMap();

	public boolean isUnicode;
	public int productCode;
	public boolean isAutoProxy;
	public boolean isDeleteAfterRemoteControl;
	public String roomId;
	public String viewerId;
	public String viewerName;
	public String viewerGuid;
	public String viewerAddress;
	public String viewerIp;
	public int viewerPort;
	public String vHubAddress;
	public String vHubIp;
	public int vHubPort;
	public boolean isUseApproval;
	public int controlCode;
	public boolean isAutoCam;
	public String rsfxPlayerSetup;
	public String endMsgPageUrl;
	public String customEndPageUrl;
	public String closeSessionPageUrl;
	public String customChatUrl;
	public String connectPageUrl;
	public String rebootReconnectPageUrl;
	public int guideDlgType;
	public int guideDlgNotMin;
	public int controlMsgHide;
	public String encryptKey;
	public boolean isUseSsl;
	public boolean isUseCrc;
	public int engineMode;
	public String updateServerAddress;
	public int updateServerPort;
	public String updateWorkDirectory;
	public int startSessionId;
	public boolean isTerminalService;
	public boolean isLogFileRecord;
	public boolean serverRecord;

	public final void sendSettings() {
		put("isUnicode", isUnicode);
		put("productCode", productCode);
		put("isAutoProxy", isAutoProxy);
		put("isDeleteAfterRemoteControl", isDeleteAfterRemoteControl);
		settings.put("roomId", roomId);
		settings.put("viewerId", viewerId);
		settings.put("viewerName", viewerName);
		settings.put("viewerGuid", viewerGuid);
		settings.put("viewerAddress", viewerAddress);
		settings.put("viewerIp", viewerIp);
		put("viewerPort", viewerPort);
		settings.put("vHubAddress", vHubAddress);
		settings.put("vHubIp", vHubIp);
		put("vHubPort", vHubPort);
		put("isUseApproval", isUseApproval);
		put("controlCode", controlCode);
		put("isAutoCam", isAutoCam);
		settings.put("rsfxPlayerSetup", rsfxPlayerSetup);
		settings.put("endMsgPageUrl", endMsgPageUrl);
		settings.put("customEndPageUrl", customEndPageUrl);
		settings.put("closeSessionPageUrl", closeSessionPageUrl);
		settings.put("customChatUrl", customChatUrl);
		settings.put("connectPageUrl", connectPageUrl);
		settings.put("rebootReconnectPageUrl", rebootReconnectPageUrl);
		put("guideDlgType", guideDlgType);
		put("guideDlgNotMin", guideDlgNotMin);
		put("controlMsgHide", controlMsgHide);
		settings.put("encryptKey", encryptKey);
		put("isUseSsl", isUseSsl);
		put("isUseCrc", isUseCrc);
		put("engineMode", engineMode);
		settings.put("updateServerAddress", updateServerAddress);
		put("updateServerPort", updateServerPort);
		settings.put("updateWorkDirectory", updateWorkDirectory);
		put("startSessionId", startSessionId);
		put("isTerminalService", isTerminalService);
		put("isLogFileRecord", isLogFileRecord);
		put("serverRecord", serverRecord);
	}

	private void put(String key, boolean value) {
		settings.put(key, value ? "1" : "0");
	}

	private void put(String key, int value) {
		settings.put(key, String.valueOf(value));
	}
}
