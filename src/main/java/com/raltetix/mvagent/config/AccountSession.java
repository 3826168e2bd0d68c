/*
 * Holds the agent's signed-in session in memory and moves it between the web server,
 * SharedPreferences and push registration. setAutoLogin, also reached through saveCredential,
 * sends device details with request code 0 and fills the identity, engine and push fields from the
 * reply. refreshSession then sends email and deviceKey to fetch connectId and gateway values, and
 * login sends connectId back with code 12 and takes the new one from the reply, so these calls
 * rely on that order. clearSession writes the fields to "mvuser_save_instance", and isPremium
 * reads them back once and then wipes that file.
 */
package com.raltetix.mvagent.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.android.gcm.GCMRegistrar;
import com.raltetix.common.misc.BundleUtil;
import com.raltetix.common.misc.CryptoUtil;
import com.raltetix.mvagent.AgentManager;
import com.raltetix.mvagent.engine.install.EngineStatusChecker;
import com.raltetix.mvagent.engine.install.InstallResult;

import java.util.HashMap;
import java.util.Locale;

import unnamed.CodedException;
import unnamed.DeviceInfo;
import unnamed.Logger2;
import unnamed.WebServerApi;
import unnamed.PushManager;
import unnamed.PushManager2;
import unnamed.StatusInfo;
import unnamed.UserService;

/**
 * The synchronized methods share the instance lock, while register, logout, clearSession,
 * isPremium and the plain accessors read and write the same fields without it.
 */
public final class AccountSession implements UserService {
	@Override
	public final int getRole() {
		return 3;
	}
	
	// ///////////////////////////////////////////////////////////////////////
	// ////// Fields /////
	// ///////////////////////////////////////////////////////////////////////
	private String email = null; // login ID
	/**
	 * Set from DeviceInfo.getDeviceKey after a successful setAutoLogin; together with email it
	 * decides isVerified and forms the first parameters of the refresh and login requests.
	 */
	private String deviceKey = null;
	private String senderId = null; // gcm sender id
	private String nickName = null; // 유저 닉네임
	private String accessCode = null; // access 토큰 값
	/**
	 * Starts at 11, but logout sets it to 0. After setAutoLogin it holds the reply's network type,
	 * or 11 or 1 from the engine install check when the reply gives 0.
	 */
	private int connectType = 11; // 접속확인 방법
	/**
	 * Written only by setUserName and isPremium; getPlanName returns it.
	 */
	private String regId = null;
	private String bluetoothInfo = null; // bluetooth 정보
	private String netInfo = null; // network 정보
	/**
	 * Also stored in "raltetix_mvagent_setting" by saveEngineState, and getSessionType reloads it
	 * from there.
	 */
	private String
			engineApk = null;
	private boolean
			engineRegistered = false;
	/**
	 * The gateway fields are filled only by a successful refreshSession or a restore in isPremium.
	 */
	private String gatewayAddress = null;
	private String gatewayIp = null;
	private int gatewayPort = 0;
	private boolean newDevice = false;
	/**
	 * Emptied by setAutoLogin, replaced by refreshSession and again by login, and sent as the
	 * third login parameter.
	 */
	private String connectId = null;

	// ///////////////////////////////////////////////////////////////////////
	// ////// Interface ////////
	// ///////////////////////////////////////////////////////////////////////

	@Override
	public final void logout() {
		// Clears the in-memory session only; regId, bluetoothInfo, netInfo and every
		// SharedPreferences value stay as they were, and connectType becomes 0 rather than its
		// starting 11.
		this.email = null;
		this.deviceKey = null;
		this.senderId = null;
		this.nickName = null;
		this.accessCode = null;
		this.connectType = 0;
		this.engineApk = null;
		this.engineRegistered = false;
		this.connectId = null;
		this.gatewayAddress = null;
		this.gatewayIp = null;
		this.gatewayPort = 0;
		this.newDevice = false;
	}

	/**
	 * Sends farming, market and userPhone to the server. Program "1" selects request code 2, "2"
	 * selects code 3, and any other value sends code -1. A failed reply throws before any field
	 * changes.
	 */
	@Override
	public final void register(String farming, String market, String program,
                               String userPhone) throws CodedException {
		String[] param = new String[]{farming, market, userPhone};
		StatusInfo statusInfo;
		int valueCode = -1;
		if (program.equals("1")) {
			valueCode = 2;
		} else if (program.equals("2")) {
			valueCode = 3;
		}
		statusInfo = WebServerApi.getInstance().createSimpleRequest(
				valueCode, param);

		if (!statusInfo.isFinished()) {
			CodedException ce = new CodedException(
					statusInfo.getErrorCode(), statusInfo.getMessage());
			throw ce;
		} else {
			if (program.equals("1")) {
				this.nickName = userPhone;
				// The nickname reaches the notification only while the agent is in state 1165; in
				// any other state only the field changes.
				if (AgentManager.getInstance().getState() == 1165) {
					AgentManager.getInstance().updateNotification(this.nickName);
				}
			} else if (program.equals("2")) {
				// userPhone must parse as an integer here; otherwise NumberFormatException escapes
				// after the server has already accepted the request.
				this.connectType = Integer.parseInt(userPhone);
			}
		}
	}

	@Override
	public final synchronized void saveCredential(Context context,
                                                  String accessCode) throws CodedException {
		// Passes true for isAutoLogin, so a successful login also registers for GCM when a sender
		// id comes back.
		this.setAutoLogin(context, accessCode, true);
	}


	@Override
	public final synchronized void setAutoLogin(Context context, String login_id, boolean isAutoLogin) throws
			CodedException {
		String OS = DeviceInfo.getManufacturer();
		String model_number = DeviceInfo.getModel();
		String wifi_mac_addrress = DeviceInfo.getWifiMacAddress(context);
		String device_key = DeviceInfo.getDeviceKey(context);
		String
				carrier = AccountSession.getCarrierName(context);
		String app_version = AccountSession.getAppVersionName(context);
		String language = AccountSession.getDisplayLanguage(context);

		// Request code 0 takes the values in this order: device key, login id, manufacturer, Wi-Fi
		// MAC, model, OS release, carrier, language, app version, then a fixed empty string and
		// "0".
		String[] param = new String[]{device_key, login_id, OS, wifi_mac_addrress,
				model_number, Build.VERSION.RELEASE, carrier, language, app_version, "", "0"};

		StatusInfo statusInfo;
		HashMap<String, Object> extras;


		statusInfo = WebServerApi.getInstance().createSimpleRequest(
				0, param);

		// On failure the server's code and message are thrown and no session field is touched.
		if (!statusInfo.isFinished()) {
			CodedException ce = new CodedException(
					statusInfo.getErrorCode(), statusInfo.getMessage());
			throw ce;
		} else {
			this.email = login_id;
			this.deviceKey = device_key;
			extras = statusInfo.getExtras();

			this.newDevice = BundleUtil.getBoolean(extras, "response_key_new_device");
			this.engineApk = BundleUtil.getString(extras, "response_key_engine_apk", "");
			this.engineRegistered = BundleUtil.getBoolean(extras, "response_key_engine_registed");
			// Engine values are persisted right away so a later getSessionType reads them even if
			// the rest of this method throws.
			this.saveEngineState(context, engineApk, engineRegistered);

			int connectType = BundleUtil.getInt(extras, "response_key_network_type");
			// When the reply gives 0, the local engine install check decides: 11 if the install is
			// supportable, otherwise 1.
			if (connectType == 0) {
				EngineStatusChecker serverCheckStatus = new EngineStatusChecker(
						context);
				InstallResult serverCheck = serverCheckStatus
						.checkInstallState();
				if (serverCheck.supportable == true) {
					connectType = 11;
				} else {
					connectType = 1;
				}
			}

			// Cleared so no connect id from an earlier session survives; refreshSession supplies
			// the next one.
			this.connectId = "";
			this.connectType = connectType;
			this.senderId = BundleUtil.getString(extras, "response_key_market_id", "");
			// The nickname falls back to the device model when the reply lacks one.
			this.nickName = BundleUtil.getString(extras, "response_key_nick_name", Build.MODEL);
			this.bluetoothInfo = BundleUtil.getString(extras, "response_key_bluetooth", "");

			String privatePushid = BundleUtil.getString(extras, "response_key_private_pushid", "");
			String privateAddress = BundleUtil.getString(extras, "response_key_private_push_address", "");
			int privatePort = BundleUtil.getInt(extras, "response_key_private_push_port");
			Logger2.debug("privatePushid : " + privatePushid + ", privateAddress : " + privateAddress
					+ ", privatePort : " + privatePort);
			// The private push server is set up only for a non-empty push id; the address and port
			// are passed as received, even when empty or 0.
			if (privatePushid != null && privatePushid.equals("") == false) {
				PushManager pushManager = PushManager.getInstance(context
						.getApplicationContext());
				pushManager.setServer(privateAddress, privatePort);
				pushManager.register(privatePushid);
			}

			// The raw map is checked rather than the parsed int, so a reply that carries 0 is not
			// reported again. Program "2" makes register use request code 3 and parse the last
			// argument as the connect type.
			if (extras.get("response_key_network_type") == null) {
				// the server sent no network type, so report the current one
				DeviceInfo.getCurrentUser().register(device_key, login_id, "2",
						String.valueOf(this.connectType));
			}

			Logger2.info("########## Login info #############");
			Logger2.info("mEmail : " + this.email);
			Logger2.verbose("mDeviceKey : " + this.deviceKey);
			Logger2.verbose("mSenderId : " + this.senderId);
			Logger2.info("mNickName : " + this.nickName);
			Logger2.info("mConnectType : " + this.connectType);
			Logger2.verbose("mBluetoothInfo : " + this.bluetoothInfo);
			Logger2.verbose("mEngineAPK : " + this.engineApk);
			Logger2.verbose("mEngineRegisted : " + this.engineRegistered);
			Logger2.verbose("mGatewayAddress : " + this.gatewayAddress);
			Logger2.verbose("mGatewayIP : " + this.gatewayIp);
			Logger2.verbose("mGatewayPort : " + this.gatewayPort);
			Logger2.info("mIsNewDevice : " + this.newDevice);
			// Push registration needs both isAutoLogin and a non-empty senderId.
			if(isAutoLogin) {
				if (isNotEmpty(senderId)) {// register with GCM
					registerPush(context, senderId);
				}
			}
		}
	}


	/**
	 * Stores the CryptoUtil-encrypted form under the access-code key but keeps the plain value in
	 * accessCode; commit writes synchronously, so isRegistered sees it as soon as this returns.
	 */
	@Override
	public final void clearCredential(Context context, String password) {

		SharedPreferences.Editor editor = context.getApplicationContext()
				.getSharedPreferences("raltetix_mvagent_reg_device_info",
						Context.MODE_PRIVATE).edit();
		editor.putString("reg_key_device_access_code",
				CryptoUtil.encrypt(password));
		editor.commit();

		this.accessCode = password;
	}

	/**
	 * Stores the email that getEmail returns and that isRegistered requires to be non-empty.
	 */
	@Override
	public final void removeCredential(Context context, String email) {

		SharedPreferences.Editor editor = context.getApplicationContext()
				.getSharedPreferences("raltetix_mvagent_reg_device_info",
						Context.MODE_PRIVATE).edit();
		editor.putString("reg_key_device_email", email);
		editor.commit();
	}

	/**
	 * senderId2 only decides whether to register; both PushManager2.registrationId and the GCM
	 * argument come from getUserPhone of DeviceInfo.getCurrentUser().
	 */
	private static void registerPush(Context context, String senderId2) {
		// register with GCM
		if (isNotEmpty(senderId2)) {

			PushManager2.registrationId = DeviceInfo.getCurrentUser()
					.getUserPhone();
			GCMRegistrar.register(context, DeviceInfo.getCurrentUser().getUserPhone());
		}
	}
	
	private static void saveEngineState(Context context, String engineApk2,
			boolean engineRegisted2) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"raltetix_mvagent_setting", Context.MODE_PRIVATE).edit();
		editor.putString("mobizen_engine_apk", engineApk2);
		editor.putBoolean("mobizen_engine_registed",
				engineRegisted2);
		editor.commit();
		
	}

	/**
	 * Needs email and deviceKey set by setAutoLogin or isPremium; after logout both are sent as
	 * null. On failure it throws, and the earlier connect id and gateway values stay.
	 */
	@Override
	public final synchronized void refreshSession() throws CodedException {
		Logger2.debug("standby");
		String[] param = new String[] {this.email, this.deviceKey};
		StatusInfo statusInfo = WebServerApi.getInstance().createSimpleRequest(1, param);
		if (statusInfo.isFinished()) {
			HashMap<String, Object> extras = statusInfo.getExtras();
			this.connectId = BundleUtil.getString(extras, "response_key_connect_id", "");
			this.gatewayAddress = BundleUtil.getString(extras, "response_key_gateway_address", "");
			this.gatewayIp = BundleUtil.getString(extras, "response_key_gateway_ip", "");
			this.gatewayPort = BundleUtil.getInt(extras, "response_key_gateway_port");

			Logger2.verbose("========= standby result =========");
			Logger2.verbose("mConnectId : " + this.connectId);
			Logger2.verbose("mGatewayAddress : " + this.gatewayAddress);
			Logger2.verbose("mGatewayIP : " + this.gatewayIp);
			Logger2.verbose("mGatewayPort : " + this.gatewayPort);
			Logger2.info("requestStandbyMobile succeeded!");
		} else {
			Logger2.error("requestStandbyMobile error!!");
			throw new CodedException(statusInfo.getErrorCode(), statusInfo.getMessage());
		}
	}

	/**
	 * The seven parameters go in this order: email, device key, current connect id, deviceId,
	 * status, Wi-Fi SSID and its channel. On success connectId becomes the reply's value, or ""
	 * when the reply has none.
	 */
	@Override
	public final synchronized void login(Context context, String deviceId, String status) throws CodedException {
		Logger2.debug("standby OK");
		String[] param = new String[7];
		String ssid = BundleUtil.getSsid(context);
		String channelForSsid = String.valueOf(BundleUtil.getChannel());

		param[0] = this.email;
		param[1] = this.deviceKey;
		param[2] = this.connectId;
		param[3] = deviceId;
		param[4] = status;
		param[5] = ssid;
		param[6] = channelForSsid;

		StatusInfo statusInfo = WebServerApi.getInstance().createSimpleRequest(12, param);

		if (statusInfo.isFinished()) {
			HashMap<String, Object> extras = statusInfo.getExtras();

			this.connectId = BundleUtil.getString(extras, "response_key_connect_id", "");
			Logger2.verbose("standby OK mConnectId : " + this.connectId);
			Logger2.info("standby OK succeeded!");
		} else {
			Logger2.info("standby OK error!");
			throw new CodedException(statusInfo.getErrorCode(), statusInfo.getMessage());
		}
	}


	/**
	 * Depends only on the stored GCM registration id, not on any session field, so it can return
	 * true after logout.
	 */
	@Override
	public final boolean isLoggedIn(Context context) {
		String gcmKey = GCMRegistrar.getRegistrationId(context);
		if (gcmKey != null && gcmKey.equals("") == false) {
			return true;
		}
		return false;
	}

	/**
	 * Both stored values must be non-empty: removeCredential supplies the email and
	 * clearCredential the encrypted access code.
	 */
	@Override
	public final boolean isRegistered(Context context) {
		SharedPreferences shared = context.getApplicationContext().getSharedPreferences(
				"raltetix_mvagent_reg_device_info", Context.MODE_PRIVATE);

		String email = shared.getString("reg_key_device_email", "");
		String password = shared.getString("reg_key_device_access_code", "");

		if (email != null && email.equals("") == false 
				&& password != null && password.equals("") == false) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final String getEmail(Context context) {
		SharedPreferences shared = context.getApplicationContext()
				.getSharedPreferences("raltetix_mvagent_reg_device_info",
						Context.MODE_PRIVATE);
		return shared.getString("reg_key_device_email", "");
	}

	@Override
	public final String getAccessCode(Context context) {
		SharedPreferences shared = context.getApplicationContext()
				.getSharedPreferences("raltetix_mvagent_reg_device_info",
						Context.MODE_PRIVATE);

		return shared.getString("reg_key_device_access_code", "");
	}

	/**
	 * The accessors below pair interface names with fields as written: getUserName and
	 * getExpireDate return email, getUserEmail returns deviceKey, getUserPhone and setUserId use
	 * senderId, getCompany returns nickName, getToken and setPhone use accessCode, getUserLevel
	 * returns connectType, getRegion and setEmail use bluetoothInfo, and getLanguage and
	 * setCompany use netInfo.
	 */
	@Override
	public final String getUserName() {
		return this.email;
	}

	@Override
	public final String getUserEmail() {
		return this.deviceKey;
	}

	@Override
	public final String getUserPhone() {
		return this.senderId;
	}

	@Override
	public final void setUserId(String id) {
		this.senderId = id;
	}

	@Override
	public final String getCompany() {
		return this.nickName;
	}

	@Override
	public final String getToken() {
		return this.accessCode;
	}

	@Override
	public final int getUserLevel() {
		return this.connectType;
	}

	@Override
	public final String getPlanName() {
		return this.regId;
	}

	@Override
	public final void setUserName(String name) {
		this.regId = name;
	}

	@Override
	public final String getRegion() {
		return this.bluetoothInfo;
	}

	@Override
	public final void setEmail(String email) {
		this.bluetoothInfo = email;
	}

	/**
	 * Overwrites the same field that clearCredential and setAutoLogin's caller path fill, so
	 * getToken returns whichever ran last.
	 */
	@Override
	public final void setPhone(String phone) {
		this.accessCode = phone;
	}

	@Override
	public final String getLanguage() {
		return this.netInfo;
	}

	@Override
	public final void setCompany(String company) {
		this.netInfo = company;
	}

	/**
	 * True only when both email and deviceKey are non-empty, so it is false before setAutoLogin
	 * succeeds and after logout.
	 */
	@Override
	public final synchronized boolean isVerified() {
		if (email == null || email.equals("") || deviceKey == null
				|| deviceKey.equals("")) {
			Logger2.debug("isLogin(false)");
			return false;
		} else {
			Logger2.debug("isLogin(true)");
			return true;
		}
	}

	/**
	 * True only for a non-null, non-empty string; "" and null both give false.
	 */
	private static boolean isNotEmpty(String value) {
		return value != null
				&& (value == null || (value
						.equals("") == false));
	}

	/**
	 * Returns "" when the operator name is null or empty, so the login request never gets a null
	 * carrier.
	 */
	private static String getCarrierName(Context context) {
		String carrier = "";
		String cAuth = "";
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		cAuth = telManager.getNetworkOperatorName();
		if (cAuth != null && cAuth.equals("") == false) {
			carrier = cAuth;
		}
		return carrier;
	}

	/**
	 * A NameNotFoundException is logged and the version stays "", so the request still goes out.
	 */
	private static String getAppVersionName(Context mContext) {
		String version = "";

		PackageInfo packageInfo;

		try {
			packageInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			version = packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			Logger2.warnException(e);
		}

		return version;
	}

	private static String getDisplayLanguage(Context mContext) {
		String language = "";

		// The language name is given in the default locale, e.g. "English" when that locale is
		// English.
		Locale locale = mContext.getResources().getConfiguration().locale;
		language = locale.getDisplayLanguage();

		return language;
	}

	/**
	 * Snapshots every field except newDevice and connectId, and sets the logined flag to true. get
	 * turns null strings into "", so a restore yields "" where a field was null. Mode 0 is
	 * MODE_PRIVATE.
	 */
	@Override
	public final void clearSession(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("mvuser_save_instance", 0);
		SharedPreferences.Editor e = sharedPreferences.edit();
		e.putBoolean("mvuser_logined", true);
		e.putString("mvuser_mEmail", AccountSession.get(this.email));
		e.putString("mvuser_mDeviceKey", AccountSession.get(this.deviceKey));
		e.putString("mvuser_mSenderId", AccountSession.get(this.senderId));
		e.putString("mvuser_mNickName", AccountSession.get(this.nickName));
		e.putString("mvuser_mAccessCode", AccountSession.get(this.accessCode));
		e.putInt("mvuser_mConnectType", this.connectType);
		e.putString("mvuser_mRegId", AccountSession.get(this.regId));
		e.putString("mvuser_mBluetoothInfo", AccountSession.get(this.bluetoothInfo));
		e.putString("mvuser_mNetInfo", AccountSession.get(this.netInfo));
		e.putString("mvuser_mEngineAPK", AccountSession.get(this.engineApk));
		e.putBoolean("mvuser_mEngineRegisted", this.engineRegistered);
		e.putString("mvuser_mGatewayAddress", AccountSession.get(this.gatewayAddress));
		e.putString("mvuser_mGatewayIP", AccountSession.get(this.gatewayIp));
		e.putInt("mvuser_mGatewayPort", this.gatewayPort);
		e.commit();
	}

	/**
	 * Restores the snapshot written by clearSession only when the flag is set, then clears the
	 * file, so a second call returns false and changes nothing. Missing keys fall back to "", 0 or
	 * false.
	 */
	@Override
	public final boolean isPremium(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("mvuser_save_instance", 0);
		boolean islogined = sharedPreferences.getBoolean("mvuser_logined", false);
		if (islogined) {
			this.email = sharedPreferences.getString("mvuser_mEmail", "");
			this.deviceKey = sharedPreferences.getString("mvuser_mDeviceKey", "");
			this.senderId = sharedPreferences.getString("mvuser_mSenderId", "");
			this.nickName = sharedPreferences.getString("mvuser_mNickName", "");
			this.accessCode = sharedPreferences.getString("mvuser_mAccessCode", "");
			this.connectType = sharedPreferences.getInt("mvuser_mConnectType", 0);
			this.regId = sharedPreferences.getString("mvuser_mRegId", "");
			this.bluetoothInfo = sharedPreferences.getString("mvuser_mBluetoothInfo", "");
			this.netInfo = sharedPreferences.getString("mvuser_mNetInfo", "");
			this.engineApk = sharedPreferences.getString("mvuser_mEngineAPK", "");
			this.engineRegistered = sharedPreferences.getBoolean("mvuser_mEngineRegisted", false);
			this.gatewayAddress = sharedPreferences.getString("mvuser_mGatewayAddress", "");
			this.gatewayIp = sharedPreferences.getString("mvuser_mGatewayIP", "");
			this.gatewayPort = sharedPreferences.getInt("mvuser_mGatewayPort", 0);
			
			SharedPreferences.Editor e = sharedPreferences.edit();
			e.clear();
			e.commit();
		}
		return islogined;
	}

	/**
	 * Maps null to "" because the stored strings are later read with "" as their default.
	 */
	private static String get(String value) {
		if (value == null) {
			return "";
		}

		return value;
	}

	@Override
	public final String getDeviceName() {
		return engineApk;
	}

	/**
	 * Reloads both engine fields from preferences, overwriting the in-memory values. Example: apk
	 * "" and registered false gives 2; registered true gives 0 whatever the apk is; a non-empty
	 * apk that is not registered gives 1.
	 */
	@Override
	public final int getSessionType(Context context) {
		int sessionMode;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"raltetix_mvagent_setting", Context.MODE_PRIVATE);
		engineApk = sharedPreferences.getString(
				"mobizen_engine_apk", "");
		engineRegistered = sharedPreferences.getBoolean(
				"mobizen_engine_registed", false);

		// 첫 실행
		if (engineApk == null
				|| (engineApk.equals("") == true && engineRegistered == false)) {
			sessionMode = 2;
			return sessionMode;
		}

		if (engineRegistered == true) {
			sessionMode = 0;
		} else {
			sessionMode = 1;
		}

		return sessionMode;
	}

	@Override
	public final String getDeviceModel() {
		return gatewayAddress;
	}

	@Override
	public final String getDeviceId() {
		return gatewayIp;
	}

	@Override
	public final int getStatus() {
		return gatewayPort;
	}

	/**
	 * The value stored here is what login sends next as the connect id and what getInstantId
	 * returns.
	 */
	@Override
	public final void setToken(String token) {
		this.connectId = token;
	}

	@Override
	public final String getInstantId() {
		return this.connectId;
	}

	@Override
	public final String getExpireDate() {
		return this.email;
	}

}
