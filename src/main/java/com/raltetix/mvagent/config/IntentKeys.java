/*
 * Collects fixed string keys, most prefixed "extra_key_" or "response_key_", plus the numbers one
 * and two as ints and as strings. The literal text is the identifier, so renaming a constant is
 * harmless but editing its string value breaks any code that still writes or reads the old text.
 */
package com.raltetix.mvagent.config;

public final class IntentKeys {
	public static final String email = "extra_key_email";
	public static final String password = "extra_key_pwd";
	public static final String accessCodeConfirm = "extra_key_access_code_confirm";
	public static final String accessCodeChange = "extra_key_access_code_change";
	
	/**
	 * Unlike the keys above and below, this group has no shared theme beyond the "extra_key_"
	 * prefix; each name maps to exactly one literal.
	 */
	public static final String resetDevice = "extra_key_reset_device";
	public static final String connectType = "extra_key_connect_type";
	public static final String deviceKey = "extra_key_device_key";
	public static final String nickName = "extra_key_nick_name";
	public static final String pincode = "extra_key_pincode";
	public static final String marketAccount = "extra_key_market_account";
	public static final String accessCode = "extra_key_access_code";
	public static final String regExceptionDesc = "extra_key_reg_exception_desc";
	
	public static final String tutorialButtonType = "extra_key_tutorial_bugtton_type";
	/**
	 * The numbers 1 and 2 as ints; valueOne and valueTwo below hold the same numbers as strings.
	 */
	public static final int typeOne = 1;
	public static final int typeTwo = 2;
	
	public static final String valueOne = "1";
	public static final String valueTwo = "2";
	
	public static final String calledSplash = "extra_key_called_splash";	
	
	//for setting depth title information
	public static final String depthTitlePath = "extra_key_depth_title_path";
	
	//for setting pc info detail
	public static final String settingPcInfoPosition = "extra_key_setting_pc_info_position";
	/**
	 * Eight keys matching PcInfo's eight string fields one to one: key, label, name, OS, IP, MAC,
	 * registration date and connect date.
	 */
	public static final String settingPcInfoDetailKey = "extra_key_setting_pc_info_detail_key";
	public static final String settingPcInfoDetailPclabel = "extra_key_setting_pc_info_detail_pclabel";
	public static final String settingPcInfoDetailName = "extra_key_setting_pc_info_detail_name";
	public static final String settingPcInfoDetailOs = "extra_key_setting_pc_info_detail_os";
	public static final String settingPcInfoDetailIp = "extra_key_setting_pc_info_detail_ip";
	public static final String settingPcInfoDetailMac = "extra_key_setting_pc_info_detail_mac";
	public static final String settingPcInfoDetailRegDate = "extra_key_setting_pc_info_detail_reg_date";
	public static final String settingPcInfoDetailConnectDate = "extra_key_setting_pc_info_detail_connect_date";
	
	/**
	 * Keys carrying the "response_key_" prefix instead of "extra_key_", so the two groups cannot
	 * collide even where their suffixes match.
	 */
	public static final String responseRetCode = "response_key_ret_code";
	public static final String responseMessage = "response_key_message";
	public static final String responseMarketId = "response_key_market_id";
	public static final String responsePcList = "response_key_pc_list";
	public static final String responsePushId = "response_key_push_id";
	public static final String responseUsePcSecurity = "response_key_use_pc_security";
	public static final String responseNickName = "response_key_nick_name";
	
	public static final String responseEngineApk = "response_key_engine_apk";
	public static final String responseEngineRegisted = "response_key_engine_registed";
	
	/**
	 * The gateway is described by an address key and also by separate IP and port keys.
	 */
	public static final String responseGatewayAddress = "response_key_gateway_address";
	public static final String responseGatewayIp = "response_key_gateway_ip";
	public static final String responseGatewayPort = "response_key_gateway_port";
	
	public static final String responseBluetooth = "response_key_bluetooth";
	public static final String responseNewDevice = "response_key_new_device";
	/**
	 * Private push settings use their own id, address and port keys, apart from responsePushId
	 * above.
	 */
	public static final String responsePrivatePushId = "response_key_private_pushid";
	public static final String responsePrivatePushAddress = "response_key_private_push_address";
	public static final String responsePrivatePushPort = "response_key_private_push_port";
	
	public static final String responseNetworkType = "response_key_network_type";
	public static final String responseConnectId = "response_key_connect_id";
}
