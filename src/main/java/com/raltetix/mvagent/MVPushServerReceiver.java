/*
 * Handles push message broadcasts: it wakes the screen, decrypts the payload when it carries the
 * version prefix, and, when the agent is idle, parses JSON connection details into EngineSession
 * and starts MVService in server mode over 3g. onReceive deals with transport and decryption,
 * handlePushMessage decides whether to act, and parseConnectionInfo fills the session. The static
 * running flag is shared by every instance and cleared by resetRunning. It stops a second push
 * from starting the service while one is being handled.
 */
package com.raltetix.mvagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltetix.android.aes.RijndaelNative;
import com.raltetix.mvagent.module.device.wake.WakeController;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DeviceInfo;
import unnamed.EngineSession;
import unnamed.Logger2;

/**
 * mRun : Server가 작동중인지 판단하는 변수
 */
public class MVPushServerReceiver extends BroadcastReceiver {

	// 전달받은 GCM 메세지에 대해 러닝중인지 여부를 판단한다.
	private static boolean running = false;

	private String userEmail = "";
	
	// packet - encVersion, keyIndexLength
	private final String encVersion			= "enc001";
	/**
	 * Packet layout is the 6-character version prefix, then a 4-digit decimal key index, then the
	 * ciphertext.
	 */
	private final int keyIndexLength		= 4;
	
	public MVPushServerReceiver()
	{
	}

	/**
	 * Lets the next push start the service again; nothing in this class clears the flag after a
	 * successful start.
	 */
	public static void resetRunning()
	{
		running = false;
	}

	// ConnectionInfo 세팅하기
	private boolean parseConnectionInfo(String message)
	{
		boolean result = false;
		try
		{
			// All seven connection keys and "email" must be present, because getString throws
			// JSONException for a missing key, which is caught below and yields false; non-numeric
			// ports throw NumberFormatException, which is not caught here.
			JSONObject jObj = new JSONObject(message);
			String ChannelID	= jObj.getString("channelid").toString();
			String ViewerPort	= jObj.getString("viewerport").toString();
			String GUID			= jObj.getString("guid").toString();
			String ViewerIP		= jObj.getString("viewerip").toString();
			String VhubDns		= jObj.getString("vhubdns").toString();
			String VhubIP		= jObj.getString("vhubip").toString();
			String VhubPort		= jObj.getString("vhubport").toString();
			
			String userId = jObj.getString("email").toString();
			if(userId != null) 
			{
				userEmail = userId;
			}

			EngineSession.getInstance().setClientInfo(userId, GUID, ViewerIP, Integer.parseInt(ViewerPort), VhubIP, VhubDns, Integer.parseInt(VhubPort) );

			Logger2.info("3G CONNECTION INFO");
			Logger2.debug("channelid("+ChannelID
					+ "), viewerport("+ViewerPort
					+ "), guid("+GUID
					+ "), viewerip("+ViewerIP
					+ "), vhubdns("+VhubDns
					+ "), vhubip("+VhubIP
					+ "), vhubport("+VhubPort
					+ "), userid("+userId+"), ");

			result = true;
		}
		catch(JSONException je)
		{
			Logger2.error("Json Error:"+ je.getLocalizedMessage());
		}

		return result;
	}

	private void handlePushMessage(Context context, String message)
	{
		if( null != message ) {

			if( message.length() > 0 )
			{
				Logger2.info("RECEIVED a message from C2DM");
				Logger2.debug("message : "+ message);

				int status = AgentManager.getInstance().getState();
				
				Logger2.debug("mRun : "+ running +", status : "+ status);

				// Acts only when no earlier push is still marked running and the agent state is
				// 1162 or 1160; in any other case it only logs.
				if( !running && ( status == 1162 || status == 1160 ) )
				{
					// Set before parsing so that a failed parse can reset it below, which lets a
					// later push retry.
					running = true;

					// 1. push payload를 파싱해서 GUID, viewer/vhub 주소 등을 얻는다.
					if( parseConnectionInfo( message ) )
					{
						//2. 서비스를 실행시킨다.
						Intent service = new Intent(context, MVService.class);
						// Same extras as start3GService; MVService reads netmode "3g" to choose
						// connection way 8 and push mode.
						service.putExtra("commode", "server");
						service.putExtra("netways", 8);
						service.putExtra("netmode", "3g");
						
						context.startService(service);
					}
					else
					{
						Logger2.error("push server data is null");
						running = false;
					}
				}
				else
				{
					Logger2.info("it's already running by 3G Mode");
				}
			}
		}
	}


	@Override
	public void onReceive(Context context, Intent intent)
	{
		// GCM으로부터 전달받는 메세지를 전달받는 리시버
		if (intent.getAction().equals("com.raltetix.c2dm.message.RECEIVER")) {

			// A new user only when the process has none: the logged-in one keeps its session.
			if (DeviceInfo.getCurrentUser() == null) {
				DeviceInfo.createUser();
			}

			// Wakes the screen for every message broadcast, before the payload is checked, and
			// releases the locks straight away.
			WakeController controller = new WakeController(context);
			controller.initLocks();
			controller.wakeScreen();
			controller.releaseLocks();

			// GCM Message를 처리한다.
			try
			{
				String message = intent.getExtras().getString("msg");
				Logger2.debug("GCM Message: "+message);
				
				// A null message or one shorter than six characters throws here; the exception is
				// caught and logged below, and nothing is handled.
				String encVersion = message.substring(0, 6);
				Logger2.debug("encryptMessage encVersion : "+ encVersion +", encVersionLength : 6");
				
				if( null != encVersion && encVersion.equals(this.encVersion) )
				{						
					// For example, "enc0010005" followed by ciphertext gives keyIndex 5, which
					// becomes 3 after the subtraction below.
					int keyIndex = Integer.parseInt( message.substring(6, 6 + keyIndexLength ) );
					
					String encryptMessage = message.substring(6 + keyIndexLength);
					
					keyIndex = keyIndex - 2;
					
					// 1. Decrypt
					byte [] sendBuf = encryptMessage.getBytes("UTF-8");
					
					RijndaelNative objNative = new RijndaelNative();		
					byte [] decryptedBuffer = objNative.decrypt(sendBuf, keyIndex);
					
					// 2. 문자열로 변환						
					String decryptMessage = new String(decryptedBuffer, "UTF-16LE");
					
					Logger2.debug("decryptMessage : "+ decryptMessage);
					
					handlePushMessage(context, decryptMessage);
				}
				else
				{
					// Messages without the prefix are handled as plain JSON.
					Logger2.debug("message : "+ message);
					handlePushMessage(context, message);
				}
			}
			catch (Exception e) {
				Logger2.errorException(e);
			}

		}
		// A separate test, not an else branch; the error action is only logged.
		if (intent.getAction().equals("com.raltetix.c2dm.err.RECEIVER")) {
			Logger2.error("c2dm service error has occurred.");
		}
	}

	/**
	 * 화면을 깨운다.
	 */
	@SuppressWarnings("unused")
	private static void acquireWakeDevice(Context context) {
		WakeController controller = new WakeController(context);
		controller.initLocks();
		controller.wakeScreen();
		controller.releaseLocks();
	}

	@SuppressWarnings("unused")
	private static void start3GService(Context context) {
		Intent intent = new Intent(context, MVService.class);

		intent.putExtra("commode", "server");
		intent.putExtra("netways", 8);
		intent.putExtra("netmode", "3g");
		
		context.startService(intent);
	}
	
}
