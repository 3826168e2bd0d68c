/*
 * Posts an access code and device details to a gate URL, may repeat the request against an auth
 * host named in the reply, and flattens the JSON answer into a string map. From that map it sets
 * feature flags on AppState and fills session settings, whose parameter string is returned.
 * fetchConnectionInfo drives the whole flow: storeJsonValues fills configValues, and getValue
 * reads it. The result is kept in the static resultUrl, so a call that fails returns whatever an
 * earlier call stored, or null if no call has stored one.
 */
package unnamed;

import android.content.Context;

import com.raltetix.common.misc.BundleUtil;
import com.raltetix.common.misc.WifiHelper;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 서버에서 관련 설정 파일을 받아와 세션에 관련된 정보를 얻어온다..	
 * 
 */
public final class RelayConfigClient {
	/**
	 * A flat map from key to string; nested objects are merged into it, so a key of the same name
	 * at another level replaces the earlier value in the order visited.
	 */
	private HashMap configValues;
	/**
	 * Only TYPE_CLIENT is read in this class, as the session's productCode 0.
	 */
	public int TYPE_CLIENT = 0, TYPE_AGENT = 1, TYPE_VIEWER = 2, STATUS_OK = 200, STATUS_CREATED = 201, STATUS_ACCEPTED = 202;
	public static String resultUrl;
	public static boolean configLoaded = false;
	
	public RelayConfigClient(){
		
	}
	
	/**
	 * 접속코드를 이용해서 해당 코드에 게시된 정보를 가져온다. 
	 * @param accessCode
	 */
	public final String fetchConnectionInfo(String accessCode, Context context) {
		// A new map for each call, so values from an earlier reply do not carry over.
		configValues = new HashMap();
		SecureHttpClient http = new SecureHttpClient();
		
		SettingsMap clientRequestParam = new SettingsMap();
        String result = "";
		
		try {
			clientRequestParam.put("conn_no",	accessCode);
        	clientRequestParam.put("customerlocaladdr", new WifiHelper(context).getLocalIpAddress());
        	clientRequestParam.put("customermac",	BundleUtil.getMacAddress());
            clientRequestParam.put("customeros", "Android");
            clientRequestParam.put("customerpcname", "Android");
            
        	// The path is appended after ensureTrailingSlash, so the base works with or without a
        	// final '/'.
        	String url = ensureTrailingSlash(getDefaultServerUrl(context)) + "WebRelay/GATE100M";

        	result = http.fetch(url, clientRequestParam.toParamString(), context);
        	
            if (result.toLowerCase().contains("subdomain_auth_addr"))
            {
                JSONObject json = new JSONObject(result);
                storeJsonValues(json);
                url = ensureTrailingSlash(toHttpsUrl(getValue("subdomain_auth_addr"))) + "WebRelay/GATE100M";
                result = http.fetch(url, clientRequestParam.toParamString(), context);
            }

            if (result != "")
            {
                JSONObject json = new JSONObject(result);
                storeJsonValues(json);
                
                String ConfigFunc = getValue("ConfigFunction");
                String ConfigOpt = getValue("ConfigOption");

                if (ConfigFunc != null && ConfigOpt != null)
                {
                    // 서버 설정값의 비트로 기능 플래그를 설정한다.
                    long ConfigFuncResult = 0, ConfigOptResult = 0;
                    // Both values are parsed as decimal longs; non-numeric text throws
                    // NumberFormatException, and the catch below then skips every remaining step.
                    ConfigFuncResult = new Long(ConfigFunc).longValue();
                    ConfigOptResult = new Long(ConfigOpt).longValue();
                    // serverRecordEnabled is only ever switched on here and needs both masks; the
                    // other five flags are set or cleared from single bits. For example, function
                    // 1024 (0x400) with option 524352 (0x80040) enables server recording and
                    // optionBit19Enabled.
                    if ((ConfigFuncResult & 0x400) > 0 && (ConfigOptResult & 0x40) > 0)
                        AppState.serverRecordEnabled = true;

                    if ((ConfigOptResult & 0x80000) == 0x80000)
                        AppState.optionBit19Enabled = true;
                    else AppState.optionBit19Enabled = false;

                    if ((ConfigOptResult & 0x400000000L) == 0x400000000L)
                        AppState.optionBit34Enabled = true;
                    else AppState.optionBit34Enabled = false;

                    if ((ConfigOptResult & 0x80000000L) == 0x80000000L)
                        AppState.optionBit31Enabled = true;
                    else
                        AppState.optionBit31Enabled = false;

                    if ((ConfigFuncResult & 0x8000000000L) == 0x8000000000L)
                        AppState.functionBit39Enabled = true;
                    else
                        AppState.functionBit39Enabled = false;

                    if ((ConfigOptResult & 0x200000000L) == 0x200000000L)
                        AppState.optionBit33Enabled = true;
                    else AppState.optionBit33Enabled = false;
                }

                // Settings are built only when retcode is "100". A missing retcode makes getValue
                // return null, and equals then throws, which ends the call through the catch.
                if (getValue("retcode").equals("100"))
                {
                    SessionSettings sessionSettings = new SessionSettings();
                    sessionSettings.isUnicode = false;
                    sessionSettings.productCode = TYPE_CLIENT;
                    sessionSettings.isAutoProxy = false;
                    sessionSettings.isDeleteAfterRemoteControl = parseFlag(getValue("Uninstall"));
                    sessionSettings.roomId = getValue("RoomId");
                    sessionSettings.viewerId = getValue("ViewerID");
                    sessionSettings.viewerName = getValue("ViewerName");
                    sessionSettings.viewerGuid = getValue("Guid");
                    sessionSettings.viewerAddress = getValue("ViewerAddr");
                    sessionSettings.viewerIp = getValue("ViewerIP");
                    // ViewerPort, VhubPort, ctrlcode and UpdateSvrPort must be decimal integers; a
                    // missing or malformed value throws before the settings are sent.
                    sessionSettings.viewerPort = Integer.parseInt(getValue("ViewerPort"));
                    sessionSettings.vHubAddress = getValue("VhubAddr");
                    sessionSettings.vHubIp = getValue("VhubIP");
                    sessionSettings.vHubPort = Integer.parseInt(getValue("VhubPort"));
                    sessionSettings.isUseApproval = parseFlag(getValue("AfterAgree"));
                    sessionSettings.controlCode = Integer.parseInt(getValue("ctrlcode"));
                    sessionSettings.isAutoCam = parseFlag(getValue("LocalRecordClient"));
                    sessionSettings.rsfxPlayerSetup = "";
                    // Only the "%26" sequence is decoded back to '&' in these URLs.
                    sessionSettings.endMsgPageUrl = getValue("Url_Endmsg").replaceAll("%26", "&");
                    sessionSettings.customEndPageUrl = getValue("EndlinkURL").replaceAll("%26", "&");
                    sessionSettings.closeSessionPageUrl = getValue("Url_CloseSession").replaceAll("%26", "&");
                    sessionSettings.customChatUrl = getValue("Url_CustomChat").replaceAll("%26", "&");
                    sessionSettings.connectPageUrl = getValue("URL_ConnectPage");
                    sessionSettings.rebootReconnectPageUrl = getValue("URL_ReConnectPage");
                    sessionSettings.guideDlgType = 0;
                    sessionSettings.guideDlgNotMin = 0;
                    sessionSettings.controlMsgHide = 0;
                    sessionSettings.encryptKey = "";
                    sessionSettings.isUseSsl = parseFlag(getValue("UseSSL"));
                    sessionSettings.isUseCrc = false;
                    sessionSettings.engineMode = 1;
                    sessionSettings.updateServerAddress = getValue("UpdateSvrAddr");
                    sessionSettings.updateServerPort = Integer.parseInt(getValue("UpdateSvrPort"));
                    sessionSettings.updateWorkDirectory = getValue("UpdateSvrDir");
                    sessionSettings.startSessionId = 0;
                    sessionSettings.isTerminalService = false;
                    sessionSettings.isLogFileRecord = true;
                    // Copies the AppState value, which can still be true from an earlier call,
                    // because this method never clears it.
                    sessionSettings.serverRecord = AppState.serverRecordEnabled;
                    // sendSettings runs before the parameter string is read, and that string
                    // becomes the return value.
                    sessionSettings.sendSettings();
                    this.resultUrl = sessionSettings.settings.toParamString();
                }
            }
		} catch (Exception e)	{
		
		}
		return resultUrl;
	}

    /**
     * Runs the same bit tests as the block in fetchConnectionInfo on the two raw strings; a null
     * in either skips all of them.
     */
    private static void applyConfigFlags(String configFunc, String configOpt) {
        if (configFunc != null && configOpt != null) {
            long ConfigFuncResult = 0, ConfigOptResult = 0;
            ConfigFuncResult = new Long(configFunc).longValue();
            ConfigOptResult = new Long(configOpt).longValue();
            if ((ConfigFuncResult & 0x400) > 0 && (ConfigOptResult & 0x40) > 0)
                AppState.serverRecordEnabled = true;

            if ((ConfigOptResult & 0x80000) == 0x80000)
                AppState.optionBit19Enabled = true;
            else AppState.optionBit19Enabled = false;

            if ((ConfigOptResult & 0x400000000L) == 0x400000000L)
                AppState.optionBit34Enabled = true;
            else AppState.optionBit34Enabled = false;

            if ((ConfigOptResult & 0x80000000L) == 0x80000000L)
                AppState.optionBit31Enabled = true;
            else AppState.optionBit31Enabled = false;

            if ((ConfigFuncResult & 0x8000000000L) == 0x8000000000L)
                AppState.functionBit39Enabled = true;
            else AppState.functionBit39Enabled = false;

            if ((ConfigOptResult & 0x200000000L) == 0x200000000L)
                AppState.optionBit33Enabled = true;
            else AppState.optionBit33Enabled = false;
        }
    }

    /**
     * Only the exact string "1" is true. A JSON boolean true is stored as "true" by
     * storeJsonValues, so it reads as false here.
     */
    private static boolean parseFlag(String value) {
        return "1".equals(value);
    }

    /**
     * Needs a non-empty string; for "", charAt(-1) throws StringIndexOutOfBoundsException.
     */
    private static String ensureTrailingSlash(String url) {
        if (url.charAt(url.length() - 1) != '/') {
            return url + "/";
        }
        return url;
    }

    /**
     * Prepends the scheme without checking what the value already contains.
     */
    private static String toHttpsUrl(String hostname) {
        return "https://" + hostname;
    }

    /**
     * The gate's address; the dev option "dev_option_gate" overrides it, as "dev_option_web" does
     * the web server's.
     */
    private static String getDefaultServerUrl(Context context) {
        return context.getSharedPreferences("dev_option", Context.MODE_PRIVATE).getString("dev_option_gate", "https://m.relay-gate.example");
    }

    @SuppressWarnings("rawtypes")
	private void storeJsonValues(JSONObject json) {
        Iterator iter = json.keys();

        while (iter.hasNext())
        {
            String key = (String)iter.next();
            Object value = null;

            try {
                value = json.get(key);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            if (value.getClass().equals(JSONObject.class)) {
                storeJsonValues((JSONObject)value);
            }
            else {
                if (value.getClass().equals(Boolean.class)) {
                    configValues.put(key, String.valueOf((Boolean)value));
                }
                else if (key.equals("ConfigOption") || key.equals("ConfigFunction")) {
                    configValues.put(key, value.toString());
                }
                else {
                    if (value.getClass().equals(Integer.class)) {
                        configValues.put(key, value.toString());
                    }
                    else {
                        configValues.put(key, (String)value);
                    }
                }
            }
        }
    }

    /**
     * Returns null for keys absent from the reply; callers that chain a method on the result then
     * throw.
     */
    private String getValue(String key) {

        return (String) configValues.get(key);
    }
}
