/*
 * Wraps a JSON web API that a mobile agent uses to log in, enter standby, update device settings
 * and register, rename, delete and list PCs. Callers go through the singleton's createRequest or
 * createSimpleRequest with an operation code and a positional String array. The code picks one
 * private handler, which clears the shared state, fills requestParams, posts it through httpClient
 * and reads the JSON reply into resultParams. A call succeeds only when the HTTP status is 200 and
 * the reply's retcode is 100; every other outcome leaves as a CodedException built by
 * convertException. A successful login also rewrites the service paths that later requests use, so
 * login is expected to run first.
 */
package unnamed;

import android.util.Log;

import com.raltetix.common.misc.BundleUtil;
import com.raltetix.mvagent.config.PcInfo;
import com.raltetix.mvagent.config.ResourceLookup;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WebServerApi implements ApiService {
	/**
	 * Operation codes that createRequest switches on; the values run from 0 to 12 and are not
	 * grouped by number, so new codes must not reuse one of them.
	 */
	private static final int INITIALIZE = 10;
	private static final int LIST_PC = 9;
	private static final String PARAM_APKVERSION = "apkversion";
	private static final String PARAM_BLUETOOTH = "bluetooth";
	private static final String PARAM_CONNECTID = "connectid";
	private static final String PARAM_DEVICEKEY = "devicekey";
	private static final String PARAM_DEVICETYPE = "devicetype";
	private static final String PARAM_EMAIL = "email";
	private static final String PARAM_IP = "ip";
	private static final String PARAM_LANGUAGE = "language";
	private static final String PARAM_MANUFACTURE = "manufacture";
	private static final String PARAM_MODEL = "model";
	private static final String PARAM_NETSTATUS = "netstatus";
	private static final String PARAM_NETWORK_OPERATOR = "networkoperator";
	private static final String PARAM_NETWORK_TYPE = "networktype";
	private static final String PARAM_NICKNAME = "nickname";
	private static final String PARAM_OSVERSION = "osversion";
	private static final String PARAM_PCKEY = "pckey";
	private static final String PARAM_PCNICKNAME = "pcnickname";
	private static final String PARAM_PCNAME = "pcname";
	private static final String PARAM_OSNAME = "osname";
	private static final String PARAM_PORT = "port";
	private static final String PARAM_PUSHID = "pushid";
	private static final String PARAM_SERIAL = "serial";
	private static final int REQUEST_ARBITRARY = 11;
	private static final int REQUEST_LOGIN = 0;
	private static final int REQUEST_STANDBY = 1;
	private static final int REQUEST_STANDBY_OK = 12;
	private static final String RESPONSE_KEY_BLUETOOTH = "response_key_bluetooth";
	private static final String RESPONSE_KEY_CONNECT_ID = "response_key_connect_id";
	private static final String RESPONSE_KEY_ENGINE_APK = "response_key_engine_apk";
	private static final String RESPONSE_KEY_ENGINE_REGISTED = "response_key_engine_registed";
	private static final String RESPONSE_KEY_GATEWAY_ADDRESS = "response_key_gateway_address";
	private static final String RESPONSE_KEY_GATEWAY_IP = "response_key_gateway_ip";
	private static final String RESPONSE_KEY_GATEWAY_PORT = "response_key_gateway_port";
	private static final String RESPONSE_KEY_MARKET_ID = "response_key_market_id";
	private static final String RESPONSE_KEY_NETWORK_TYPE = "response_key_network_type";
	private static final String RESPONSE_KEY_NEW_DEVICE = "response_key_new_device";
	private static final String RESPONSE_KEY_NICK_NAME = "response_key_nick_name";
	private static final String RESPONSE_KEY_PC_LIST = "response_key_pc_list";
	private static final String RESPONSE_KEY_PRIVATE_PUSHID = "response_key_private_pushid";
	private static final String RESPONSE_KEY_PRIVATE_PUSH_ADDRESS = "response_key_private_push_address";
	private static final String RESPONSE_KEY_PRIVATE_PUSH_PORT = "response_key_private_push_port";
	private static final String RESPONSE_KEY_USE_PC_SECURITY = "response_key_use_pc_security";
	private static final int UPDATE = 2;
	private static final int UPDATE_NETWORK_TYPE = 3;
	private static final int UPDATE_PCSECURITY = 5;
	private static final int UPDATE_PUSHID = 4;
	private static final int RPC_CREATE = 6;
	private static final int RPC_DELETE = 8;
	private static final int RPC_UPDATE = 7;
	/**
	 * Lazily created by getInstance; all callers share this one object and its request state.
	 */
	private static WebServerApi instance = null;
	/**
	 * Both maps are cleared and refilled on every request; resultParams is the same map instance
	 * handed to setExtras each time.
	 */
	private HashMap requestParams = null;
	private HashMap resultParams = null;
	private HttpRequester httpClient = null;
	/**
	 * Stays null until the first resetState; every handler calls resetState before httpClient
	 * writes the reply into it.
	 */
	private StringBuilder responseBody = null;
	private boolean useSecure = true;
	private String serverAddress = "http://wi.server.example";
	/**
	 * These start as bare paths and are passed to requestJson unchanged; updatePaths replaces them
	 * with serverAddress-prefixed values when a login reply carries them.
	 */
	private String standbyPath = "/mobile/standby";
	private String standbyOkPath = "/mobile/standby_ok";
	private String updatePath2 = "/mobile/update";
	private String pcManagePath = "/mobile/pcmanage";
	private String initializePath = "/mobile/initialize";

	private WebServerApi() {
		httpClient = new HttpRequester();
		requestParams = new HashMap();
		resultParams = new HashMap();
	}

	/**
	 * Creates the instance on first use and returns the same object on every later call.
	 */
	public static WebServerApi getInstance() {
		if (instance == null) {
			instance = new WebServerApi();
		}

		return instance;
	}
	/**
	 * true selects the address logged as DEV, false the one logged as REAL, which equals the
	 * field's initial value.
	 */
	private void selectServer(boolean paramBoolean) {

		if (paramBoolean) {
			serverAddress = "http://devwi.server.example";
			Logger2.debug("ServerName(DEV)");
		} else {
			serverAddress = "http://wi.server.example";
			Logger2.debug("ServerName(REAL)");
		}
	}

	/**
	 * Only affects URLs built afterwards; paths already rewritten by updatePaths keep the address
	 * that was current at that time.
	 */
	public final void setServerAddress(String paramString) {
		serverAddress = paramString;
	}

	public final String getServerAddress() {
		return serverAddress;
	}

	/**
	 * Routes the operation code to its handler, each of which marks si finished on success or
	 * throws. Any exception from a handler, including a too-short array (for example, login given
	 * 5 elements throws ArrayIndexOutOfBoundsException), reaches convertException and becomes a
	 * CodedException. For the 20000 fallback, the message is the stack trace.
	 */
	@Override
	public StatusInfo createRequest(int paramInt,
			String[] paramArrayOfString, ProgressListener paramProgressListener) throws CodedException {
		StatusInfo si = new StatusInfo();
		Logger2.verbose("serverAddress : " + serverAddress);
		StatusInfo localStatusInfo = null;
		// Runs outside the try, so a null array fails here with a NullPointerException that
		// convertException never sees.
		logParams(paramInt, paramArrayOfString);

		try {
			switch (paramInt) {
			case REQUEST_LOGIN:
				login(si, paramArrayOfString);
				localStatusInfo = si;
				break;
			case REQUEST_STANDBY:
				requestStandby(si, paramArrayOfString);
				localStatusInfo = si;
				break;
			case REQUEST_STANDBY_OK:
				requestStandbyOk(si, paramArrayOfString);
				localStatusInfo = si;
				break;
			case UPDATE:
				updateNickname(si, paramArrayOfString);
				localStatusInfo = si;
				break;
			case UPDATE_NETWORK_TYPE:
				updateNetworkType(si, paramArrayOfString);
				localStatusInfo = si;
				break;
			case UPDATE_PUSHID:
				updatePushId(si, paramArrayOfString);
				localStatusInfo = si;
				break;
			case UPDATE_PCSECURITY:
				updatePcSecurity(si, paramArrayOfString);
				localStatusInfo = si;
				break;
			case RPC_CREATE:
				createPc(si, paramArrayOfString);
				localStatusInfo = si;
				break;
			case RPC_UPDATE:
				updatePc(si, paramArrayOfString);
				localStatusInfo = si;
				break;
			case RPC_DELETE:
				deletePc(si, paramArrayOfString);
				localStatusInfo = si;
				break;
			case LIST_PC:
				listPc(si, paramArrayOfString);
				localStatusInfo = si;
				break;
			case INITIALIZE:
				initialize(si, paramArrayOfString);
				localStatusInfo = si;
				break;
			case REQUEST_ARBITRARY:
				sendRequest(si, paramArrayOfString, paramProgressListener);
				localStatusInfo = si;
				break;
			// An unknown code sends nothing and returns a StatusInfo on which finish was never
			// called.
			default:
				localStatusInfo = si;
				break;
			}
		} catch (Exception e) {
			// A CodedException passes through unchanged. The plain Exception from createException
			// (status other than 200) is mapped to code 20000.
			throw convertException(e);
		}

		return localStatusInfo;
	}

	/**
	 * Holds the instance lock for the whole request and passes no progress listener, so only
	 * sendRequest would see a null listener.
	 */
	@Override
	public synchronized StatusInfo createSimpleRequest(int paramInt,
			String[] paramArrayOfString) throws CodedException {
		StatusInfo localStatusInfo = null;
		localStatusInfo = createRequest(paramInt, paramArrayOfString, null);
		return localStatusInfo;
	}

	/**
	 * Expects 11 elements: device key, email, manufacturer, serial, model, OS version, network
	 * operator, language, APK version, bluetooth and device type. The operator, APK version and
	 * bluetooth values are optional and are dropped when empty.
	 */
	private void login(StatusInfo paramStatusInfo,
			String[] paramArrayOfString) throws Exception {
		resetState();
		putParam(PARAM_DEVICEKEY, paramArrayOfString[0], true, requestParams);
		putParam(PARAM_EMAIL, paramArrayOfString[1], true, requestParams);
		putParam(PARAM_MANUFACTURE, paramArrayOfString[2], true, requestParams);
		putParam(PARAM_SERIAL, paramArrayOfString[3], true, requestParams);
		putParam(PARAM_MODEL, paramArrayOfString[4], true, requestParams);
		putParam(PARAM_OSVERSION, paramArrayOfString[5], true, requestParams);
		putParam(PARAM_NETWORK_OPERATOR, paramArrayOfString[6], false,
				requestParams);
		putParam(PARAM_LANGUAGE, paramArrayOfString[7], true, requestParams);
		putParam(PARAM_APKVERSION, paramArrayOfString[8], false, requestParams);
		putParam(PARAM_BLUETOOTH, paramArrayOfString[9], false, requestParams);
		putParam(PARAM_DEVICETYPE, paramArrayOfString[10], true, requestParams);

		// Login always builds its URL from the current serverAddress rather than from a stored
		// path, so it works before updatePaths has ever run.
		int i = httpClient.requestJson(serverAddress + "/mobile"
				+ "/login", requestParams, useSecure, responseBody);
		JSONObject localJSONObject = httpClient.getJSONObject(responseBody.toString());
		// The reply is parsed before the status is checked. A body that is not JSON therefore
		// fails inside getJSONObject even when the status is not 200.
		if ((isSuccess(i)) && (isRetCodeOk(localJSONObject))) {
			// Each value is copied only if its key is present in the reply, so callers must expect
			// any of these extras to be missing.
			putJsonValue(localJSONObject, RESPONSE_KEY_MARKET_ID,
					"marketid", resultParams);
			putJsonValue(localJSONObject, RESPONSE_KEY_NICK_NAME,
					"nickname", resultParams);
			putJsonValue(localJSONObject, RESPONSE_KEY_NETWORK_TYPE,
					"networktype", resultParams);
			putJsonValue(localJSONObject, RESPONSE_KEY_BLUETOOTH,
					"bluetooth", resultParams);
			putJsonValue(localJSONObject, RESPONSE_KEY_ENGINE_APK,
					"apk", resultParams);
			putJsonValue(localJSONObject, RESPONSE_KEY_ENGINE_REGISTED,
					"registered", resultParams);
			putJsonValue(localJSONObject, RESPONSE_KEY_NEW_DEVICE,
					"newdevice", resultParams);
			putJsonValue(localJSONObject, RESPONSE_KEY_PRIVATE_PUSHID,
					"privatepushid", resultParams);
			putJsonValue(localJSONObject, RESPONSE_KEY_PRIVATE_PUSH_ADDRESS,
					"address", resultParams);
			putJsonValue(localJSONObject, RESPONSE_KEY_PRIVATE_PUSH_PORT,
					"port", resultParams);	
			paramStatusInfo.finish();
			paramStatusInfo.setExtras(resultParams);
			// Runs after finish and setExtras; if any of the five path keys is absent, getString
			// throws and the caller gets code 10000 even though the status was already marked
			// finished.
			updatePaths(localJSONObject);
		} else if (!isSuccess(i)){
			// The status code only goes to the log; the thrown exception carries the response body
			// as its message.
			throw createException(i, responseBody.toString());
		} else {
			// For retcode 602, 603 or 605 (all mapped to the same message in getErrorMessage), the
			// paths are still refreshed before the service error is thrown. Later calls therefore
			// use the new paths even though login failed.
			if(Integer.parseInt(localJSONObject.getString("retcode")) == 603 ||
					Integer.parseInt(localJSONObject.getString("retcode")) == 602 ||
					Integer.parseInt(localJSONObject.getString("retcode")) == 605){
				updatePaths(localJSONObject);				
			}
			throw createServiceException(getRetCode(localJSONObject),
					getErrorMessage(localJSONObject));
		}
	}

	/**
	 * Expects email then device key. On success it returns the connect id and gateway address, ip
	 * and port as extras, under the RESPONSE_KEY names.
	 */
	private void requestStandby(StatusInfo paramStatusInfo,
			String[] paramArrayOfString) throws Exception {
		Logger2.debug("requestStanbyMobile");
		resetState();
		putParam(PARAM_EMAIL, paramArrayOfString[0], true, requestParams);
		putParam(PARAM_DEVICEKEY, paramArrayOfString[1], true, requestParams);
		// Uses standbyPath as stored; before a successful login this is only the bare path without
		// the server address.
		int i = httpClient.requestJson(standbyPath,
				requestParams, useSecure, responseBody);
		JSONObject localJSONObject = httpClient.getJSONObject(responseBody.toString());
		// Logs the parsed reply before the status is checked, so error replies are logged too.
		Logger2.verbose("jsonData : " + localJSONObject.toString());
		if ((isSuccess(i)) && (isRetCodeOk(localJSONObject))) {
			putJsonValue(localJSONObject, RESPONSE_KEY_CONNECT_ID,
					"connectid", resultParams);
			putJsonValue(localJSONObject, RESPONSE_KEY_GATEWAY_ADDRESS,
					"address", resultParams);
			putJsonValue(localJSONObject, RESPONSE_KEY_GATEWAY_IP,
					"ip", resultParams);
			putJsonValue(localJSONObject, RESPONSE_KEY_GATEWAY_PORT,
					"port", resultParams);
			paramStatusInfo.finish();
			paramStatusInfo.setExtras(resultParams);
		} else {
			// A 200 reply with a bad retcode becomes a service error carrying the server's code.
			// Any other status becomes a plain Exception that createRequest maps to 20000.
			if(isSuccess(i))
			throw createServiceException(getRetCode(localJSONObject),
					getErrorMessage(localJSONObject));
			else
				throw createException(i, responseBody.toString());
		}
	}

	/**
	 * Expects 7 elements: email, device key, connect id, ip, port, then the optional "apkey" and
	 * network status values.
	 */
	private void requestStandbyOk(StatusInfo paramStatusInfo,
			String[] paramArrayOfString) throws Exception {
		resetState();
		putParam(PARAM_EMAIL, paramArrayOfString[0], true, requestParams);
		putParam(PARAM_DEVICEKEY, paramArrayOfString[1], true, requestParams);
		putParam(PARAM_CONNECTID, paramArrayOfString[2], true, requestParams);
		putParam(PARAM_IP, paramArrayOfString[3], true, requestParams);
		putParam(PARAM_PORT, paramArrayOfString[4], true, requestParams);
		putParam("apkey", paramArrayOfString[5], false, requestParams);
		putParam(PARAM_NETSTATUS, paramArrayOfString[6], false, requestParams);

		int i = httpClient.requestJson(standbyOkPath,
				requestParams, useSecure, responseBody);
		JSONObject localJSONObject = httpClient.getJSONObject(responseBody.toString());
		if ((isSuccess(i)) && (isRetCodeOk(localJSONObject))) {
			// Only the connect id is returned as an extra.
			putJsonValue(localJSONObject, RESPONSE_KEY_CONNECT_ID,
					"connectid", resultParams);
			paramStatusInfo.finish();
			paramStatusInfo.setExtras(resultParams);
		} else {
			if(isSuccess(i))
			throw createServiceException(getRetCode(localJSONObject),
					getErrorMessage(localJSONObject));
			else
				throw createException(i, responseBody.toString());
		}
	}

	/**
	 * Expects device key, email and an optional nickname. The network type, push id and PC
	 * security updates share updatePath2 and differ only in the third parameter's name.
	 */
	private void updateNickname(StatusInfo paramStatusInfo,
			String[] paramArrayOfString) throws Exception {
		resetState();
		putParam(PARAM_DEVICEKEY, paramArrayOfString[0], true, requestParams);
		putParam(PARAM_EMAIL, paramArrayOfString[1], true, requestParams);
		putParam(PARAM_NICKNAME, paramArrayOfString[2], false, requestParams);

		// If the nickname is empty it is dropped, so the server receives only the two identity
		// fields.
		int i = httpClient.requestJson(updatePath2,
				requestParams, useSecure, responseBody);
		JSONObject localJSONObject = httpClient.getJSONObject(responseBody.toString());
		if ((isSuccess(i)) && (isRetCodeOk(localJSONObject))) {
			paramStatusInfo.finish();
		} else {
			if(isSuccess(i))
				throw createServiceException(getRetCode(localJSONObject),
						getErrorMessage(localJSONObject));
				else
					throw createException(i, responseBody.toString());

		}
	}

	/**
	 * Expects device key, email and an optional network type, sent under PARAM_NETWORK_TYPE.
	 */
	private void updateNetworkType(StatusInfo paramStatusInfo,
			String[] paramArrayOfString) throws Exception {
		resetState();
		putParam(PARAM_DEVICEKEY, paramArrayOfString[0], true, requestParams);
		putParam(PARAM_EMAIL, paramArrayOfString[1], true, requestParams);
		putParam(PARAM_NETWORK_TYPE, paramArrayOfString[2], false,
				requestParams);

		int i = httpClient.requestJson(updatePath2,
				requestParams, useSecure, responseBody);
		JSONObject localJSONObject = httpClient.getJSONObject(responseBody.toString());
		if ((isSuccess(i)) && (isRetCodeOk(localJSONObject))) {
			paramStatusInfo.finish();
		} else {
			if(isSuccess(i))
				throw createServiceException(getRetCode(localJSONObject),
						getErrorMessage(localJSONObject));
				else
					throw createException(i, responseBody.toString());
		}
	}

	/**
	 * Expects device key, email and an optional push id.
	 */
	private void updatePushId(StatusInfo paramStatusInfo,
			String[] paramArrayOfString) throws Exception {
		resetState();
		putParam(PARAM_DEVICEKEY, paramArrayOfString[0], true, requestParams);
		putParam(PARAM_EMAIL, paramArrayOfString[1], true, requestParams);
		putParam(PARAM_PUSHID, paramArrayOfString[2], false, requestParams);
		int i = httpClient.requestJson(updatePath2,
				requestParams, useSecure, responseBody);
		JSONObject localJSONObject = httpClient.getJSONObject(responseBody.toString());
		if ((isSuccess(i)) && (isRetCodeOk(localJSONObject))) {
			paramStatusInfo.finish();
		} else {
			if(isSuccess(i))
				throw createServiceException(getRetCode(localJSONObject),
						getErrorMessage(localJSONObject));
				else
					throw createException(i, responseBody.toString());
		}
	}

	/**
	 * Expects device key, email and an optional value sent as "usepcsecurity".
	 */
	private void updatePcSecurity(StatusInfo paramStatusInfo,
			String[] paramArrayOfString) throws Exception {
		resetState();
		putParam(PARAM_DEVICEKEY, paramArrayOfString[0], true, requestParams);
		putParam(PARAM_EMAIL, paramArrayOfString[1], true, requestParams);
		putParam("usepcsecurity", paramArrayOfString[2], false, requestParams);
		int i = httpClient.requestJson(updatePath2,
				requestParams, useSecure, responseBody);
		JSONObject localJSONObject = httpClient.getJSONObject(responseBody.toString());

		if ((isSuccess(i)) && (isRetCodeOk(localJSONObject))) {
			paramStatusInfo.finish();
		} else {
			if(isSuccess(i))
				throw createServiceException(getRetCode(localJSONObject),
						getErrorMessage(localJSONObject));
				else
					throw createException(i, responseBody.toString());
		}
	}

	/**
	 * Expects 6 elements: device key, email, and a required PC key, followed by optional PC name,
	 * PC nickname and OS name.
	 */
	private void createPc(StatusInfo paramStatusInfo,
			String[] paramArrayOfString) throws Exception {
		resetState();
		putParam(PARAM_DEVICEKEY, paramArrayOfString[0], true, requestParams);
		putParam(PARAM_EMAIL, paramArrayOfString[1], true, requestParams);
		putParam(PARAM_PCKEY, paramArrayOfString[2], true, requestParams);
		putParam(PARAM_PCNAME, paramArrayOfString[3], false, requestParams);
		putParam(PARAM_PCNICKNAME, paramArrayOfString[4], false, requestParams);
		putParam(PARAM_OSNAME, paramArrayOfString[5], false, requestParams);

		// Appends "/create" to pcManagePath, whichever form it currently holds; the update, delete
		// and list calls append their own suffixes the same way.
		int i = httpClient.requestJson(new StringBuilder(String
				.valueOf(pcManagePath)).append("/create").toString(),
				requestParams, useSecure, responseBody);
		JSONObject localJSONObject = httpClient.getJSONObject(responseBody.toString());
		if ((isSuccess(i)) && (isRetCodeOk(localJSONObject))) {
			paramStatusInfo.finish();
		} else {
			if(isSuccess(i))
				throw createServiceException(getRetCode(localJSONObject),
						getErrorMessage(localJSONObject));
				else
					throw createException(i, responseBody.toString());
		}
	}

	/**
	 * Expects device key, email, required PC key and an optional new PC nickname.
	 */
	private void updatePc(StatusInfo paramStatusInfo,
			String[] paramArrayOfString) throws Exception {
		resetState();
		putParam(PARAM_DEVICEKEY, paramArrayOfString[0], true, requestParams);
		putParam(PARAM_EMAIL, paramArrayOfString[1], true, requestParams);
		putParam(PARAM_PCKEY, paramArrayOfString[2], true, requestParams);
		putParam(PARAM_PCNICKNAME, paramArrayOfString[3], false, requestParams);
		int i = httpClient.requestJson(new StringBuilder(String
				.valueOf(pcManagePath)).append("/update").toString(),
				requestParams, useSecure, responseBody);
		JSONObject localJSONObject = httpClient.getJSONObject(responseBody.toString());
		if ((isSuccess(i)) && (isRetCodeOk(localJSONObject))) {
			paramStatusInfo.finish();
		} else {
			if(isSuccess(i))
				throw createServiceException(getRetCode(localJSONObject),
						getErrorMessage(localJSONObject));
				else
					throw createException(i, responseBody.toString());

		}
	}

	/**
	 * Expects device key, email and the required key of the PC to delete.
	 */
	private void deletePc(StatusInfo paramStatusInfo,
			String[] paramArrayOfString) throws Exception {

		resetState();
		putParam(PARAM_DEVICEKEY, paramArrayOfString[0], true, requestParams);
		putParam(PARAM_EMAIL, paramArrayOfString[1], true, requestParams);
		putParam(PARAM_PCKEY, paramArrayOfString[2], true, requestParams);

		int i = httpClient.requestJson(new StringBuilder(String
				.valueOf(pcManagePath)).append("/delete").toString(),
				requestParams, useSecure, responseBody);

		JSONObject localJSONObject = httpClient.getJSONObject(responseBody.toString());
		if ((isSuccess(i)) && (isRetCodeOk(localJSONObject))) {
			paramStatusInfo.finish();
		} else {
			if(isSuccess(i))
				throw createServiceException(getRetCode(localJSONObject),
						getErrorMessage(localJSONObject));
				else
					throw createException(i, responseBody.toString());

		}
	}

	/**
	 * Expects device key and email. On success the extras hold the "usepcsecurity" value, when
	 * present, and an ArrayList of PcInfo under RESPONSE_KEY_PC_LIST.
	 */
	private void listPc(StatusInfo paramStatusInfo, String[] paramArrayOfString) throws Exception
	{

		resetState();
		putParam(PARAM_DEVICEKEY, paramArrayOfString[0], true, requestParams);
		putParam(PARAM_EMAIL, paramArrayOfString[1], true, requestParams);

		int i = httpClient.requestJson(new StringBuilder(String
				.valueOf(pcManagePath)).append("/list").toString(),
				requestParams, useSecure, responseBody);
		// Parses with the org.json constructor directly rather than through httpClient; a body
		// that is not JSON throws JSONException, which becomes code 10000.
		JSONObject localJSONObject = new JSONObject(responseBody.toString());

		if ((isSuccess(i)) && (isRetCodeOk(localJSONObject))) {
			putJsonValue(localJSONObject, RESPONSE_KEY_USE_PC_SECURITY, "usepcsecurity", resultParams);

			ArrayList localArrayList = new ArrayList();

			// getJSONArray throws if "pclist" is missing, so a 200/100 reply without that key
			// fails with code 10000 instead of returning an empty list.
			JSONArray localJSONArray2 = localJSONObject.getJSONArray("pclist");
			// The loop ends only through the break. With an empty array, j=0 reaches length 0 at
			// once, so an empty list is stored and the status is still finished.
			for (int j = 0; ; j++)
			{
				if (j >= localJSONArray2.length())
				{
					resultParams.put(RESPONSE_KEY_PC_LIST, localArrayList);
					paramStatusInfo.finish();
					paramStatusInfo.setExtras(resultParams);
					break;
				}
				JSONObject localJSONObject2 = localJSONArray2.getJSONObject(j);
				// Every entry must carry all six keys read here, or the whole call fails. The two
				// timestamps are read as longs and turned into strings by BundleUtil.toDateString.
				localArrayList.add(new PcInfo(
						localJSONObject2.getString("pcnickname"),
						localJSONObject2.getString("pcname"),
						localJSONObject2.getString("pckey"),
						localJSONObject2.getString("osname"),
						"",
						"",
						BundleUtil.toDateString(localJSONObject2.getLong("createddt")),
						BundleUtil.toDateString(localJSONObject2.getLong("recentaccessdt"))));
			} 
		}else {
			if(isSuccess(i))
				throw createServiceException(getRetCode(localJSONObject),
						getErrorMessage(localJSONObject));
				else
					throw createException(i, responseBody.toString());

		}
	}

	/**
	 * Expects device key and email and returns no extras on success.
	 */
	private void initialize(StatusInfo paramStatusInfo,
			String[] paramArrayOfString) throws Exception {
		resetState();
		putParam(PARAM_DEVICEKEY, paramArrayOfString[0], true, requestParams);
		putParam(PARAM_EMAIL, paramArrayOfString[1], true, requestParams);

		int i = httpClient.requestJson(initializePath,
				requestParams, useSecure, responseBody);
		JSONObject localJSONObject = httpClient.getJSONObject(responseBody.toString());
		if ((isSuccess(i)) && (isRetCodeOk(localJSONObject))) {
			paramStatusInfo.finish();
		} else {
			if(isSuccess(i))
				throw createServiceException(getRetCode(localJSONObject),
						getErrorMessage(localJSONObject));
				else
					throw createException(i, responseBody.toString());
		}
	}

	// Sends a request to the given server path; only the HTTP status is checked
	private void sendRequest(StatusInfo paramStatusInfo, String[] paramArrayOfString, ProgressListener paramProgressListener) throws Exception {
		// paramArrayOfString[0] is appended to serverAddress. requestParams was just cleared, so
		// the query string is built from an empty map. Success depends on the HTTP status alone.
		resetState();
		httpClient.setProgressListener(paramProgressListener);
		int i = httpClient.request(serverAddress
				+ paramArrayOfString[0], HttpRequester
				.toQueryString(requestParams), useSecure, responseBody);
		if (isSuccess(i)) {
			paramStatusInfo.finish();
		} else {
			throw createException(i, responseBody.toString());
		}
	}


	/**
	 * Gives each request a fresh response buffer and empties both shared maps. This stops
	 * parameters or extras from one operation leaking into the next.
	 */
	private void resetState() {
		responseBody = new StringBuilder();
		requestParams.clear();
		resultParams.clear();
	}

	// Optional parameters are only sent when they are not empty
	private static void putParam(String paramString1, String paramString2,
			boolean paramBoolean, HashMap paramHashMap) {
		// Required values are stored even when null or empty. For an optional value,
		// putParam("nickname", "", false, map) adds nothing, while the same call with true stores
		// "".
		if ((!paramBoolean) && ((paramString2 == null) || (paramString2.length() == 0))) {
			return;
		}
		paramHashMap.put(paramString1, paramString2);
	}

	/**
	 * Only status 200 counts; other 2xx codes are treated as failures.
	 */
	private static boolean isSuccess(int paramInt) {
		return paramInt == 200;
	}

	/**
	 * retcode is read as a string and parsed, so a missing key throws JSONException and a value
	 * that is not numeric throws NumberFormatException. Both surface through convertException.
	 */
	private static boolean isRetCodeOk(JSONObject paramJSONObject) throws JSONException {

		return Integer.parseInt(paramJSONObject.getString("retcode")) == 100;
	}

	/**
	 * Copies a value under a new name only when the reply contains the source key; it stores the
	 * raw JSON value without converting its type.
	 */
	private static void putJsonValue(JSONObject paramJSONObject,
			String paramString1, String paramString2, HashMap paramHashMap) throws JSONException {
		if(paramJSONObject.has(paramString2)){
			paramHashMap.put(paramString1, paramJSONObject.get(paramString2));
		}
	}

	// Replaces the service paths with the absolute URLs given by the server
	private void updatePaths(JSONObject localJSONObject) throws JSONException {
		// Each of the five keys is required, and the paths are assigned in order. A missing key
		// throws partway, leaving the paths already assigned rewritten and the rest unchanged.
		standbyPath = buildUrl(localJSONObject.getString("standby"));
		updatePath2 = buildUrl(localJSONObject.getString("update"));
		pcManagePath = buildUrl(localJSONObject.getString("pcmanage"));
		initializePath = buildUrl(localJSONObject.getString("inititialize"));
		standbyOkPath = buildUrl(localJSONObject.getString("standbyok"));
	}

	/**
	 * Plain concatenation, so the server's value must start with a slash to give a well-formed
	 * URL.
	 */
	private String buildUrl(String paramString) {
		return serverAddress + paramString;
	}

	/**
	 * Same parsing rule as isRetCodeOk, returning the number so it can travel inside the
	 * CodedException.
	 */
	private static int getRetCode(JSONObject paramJSONObject) throws JSONException {
		return Integer.parseInt(paramJSONObject.getString("retcode"));
	}

	/**
	 * A "message" in the reply takes precedence. Otherwise the retcode picks a resource name; for
	 * example, retcode 991 yields the string for "web_msg_error_request_data_not_found", and any
	 * unlisted code yields "web_msg_not_defined_code".
	 */
	private static String getErrorMessage(JSONObject paramString) throws JSONException {
		Object localObject;
		if (paramString.has("message")) {
			localObject = paramString.getString("message");
		} else {
			int i = Integer.parseInt(paramString.getString("retcode"));
			Logger2.debug("getErrorMessage state(" + i + ")");

			String str = "";

			switch (i) {
			case 100:
				str = "web_msg_ok";
				break;
			case 990:
				str = "web_msg_error_parameter_empty";
				break;
			case 991:
				str = "web_msg_error_request_data_not_found";
				break;
			case 992:
				str = "web_msg_error_required_data_not_found";
				break;
			case 993:
				str = "web_msg_error_data_save";
				break;
			case 999:
				str = "web_msg_error_system_exception";
				break;
			case 601:
				str = "web_msg_error_not_regist_pc";
				break;
			case 605:
			case 602:
			case 603:
				str = "web_msg_error_registed_device";
				break;
			default:
				str = "web_msg_not_defined_code";
				break;
			}

			// Resolves the chosen name to a resource id through ResourceLookup, then to text
			// through BundleUtil.
			localObject = BundleUtil.getString(ResourceLookup.getResourceId(str));
		}

		return (String) localObject;
	}

	/**
	 * Maps network and parse failures to fixed codes: a timeout becomes 10100, JSON failures
	 * 10000, an unknown host 10101 and other socket errors 10102. A CodedException is returned as
	 * is, and anything else is wrapped as 20000 with its stack trace as the message.
	 */
	private static CodedException convertException(Exception paramException) {
		Exception localObject = paramException;
		if (paramException instanceof SocketTimeoutException) {
			localObject = createServiceException(10100, "ERROR_HTTP_TIME_OUT");
		} else if (paramException instanceof JSONException) {
			localObject = createServiceException(10000,
					"ERROR_PARSE_RESPONSE_MESSAGE");
		} else if (paramException instanceof UnknownHostException) {
			localObject = createServiceException(10101,
					"ERROR_UNKNOWN_HOST");
		} else if (paramException instanceof SocketException) {
			localObject = createServiceException(10102, "ERROR_SOCKET");
		} else if (!(paramException instanceof CodedException)) {
			localObject = createServiceException(20000,
					Log.getStackTraceString(paramException));
		}
		return (CodedException) localObject;
	}

	/**
	 * Logs the code and message as a warning before building the exception, so every service error
	 * also appears in the log.
	 */
	private static CodedException createServiceException(int paramInt,
			String paramString) {
		Logger2.warn("[ServiceException] code : " + paramInt + ", message : "
				+ paramString);
		return new CodedException(paramInt, paramString);
	}

	/**
	 * The status code is only logged; the returned plain Exception carries the message alone and
	 * later becomes code 20000.
	 */
	private static Exception createException(int paramInt, String paramString) {
		Logger2.warn("[Exception] code : " + paramInt + ", message : "
				+ paramString);
		return new Exception(paramString);
	}

	/**
	 * Logs the operation code and then each array element with its index, at verbose level; this
	 * includes values such as the email and device key.
	 */
	private static void logParams(int paramInt,
			String[] paramArrayOfString) {
		Logger2.verbose("##### serviceType("
				+ paramInt + ") #####");
		int i = paramArrayOfString.length;
		int j = 0;
		while (true) {
			if (j >= i) {
				return;
			}

			Logger2.verbose("params[" + j + "] : "
					+ paramArrayOfString[j]);
			++j;
		}
	}
}
