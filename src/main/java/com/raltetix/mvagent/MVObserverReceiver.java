/*
 * Starts and feeds the agent service from system and app broadcasts. A restart or boot broadcast
 * loads the stored registration e-mail and access code into static fields. If both are present and
 * no waiter runs, it starts StandbyWaiter on the shared standbyThread. A USB start broadcast
 * forwards its mode extras to MVService, and a USB receiver broadcast polls AgentManager and
 * renames the port file.
 */
package com.raltetix.mvagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.raltetix.common.misc.CryptoUtil;
import com.raltetix.common.misc.WifiHelper;

import java.io.File;

import unnamed.CodedException;
import unnamed.DeviceInfo;
import unnamed.Logger2;
import unnamed.Rc45Client;

public class MVObserverReceiver extends BroadcastReceiver {
	/**
	 * This is the time in milliseconds that the USB receiver path waits for state 1162. With 500
	 * ms sleeps, that is about 18 polls.
	 */
	private final int TIME_OUT = 9000;

	public static final String usbStartAction = "com.raltetix.service.usb.START_SERVICE";
	public static final String usbReceiverAction = "com.raltetix.service.usb.RECEIVER";
	public static final String systemRestartAction = "com.raltetix.service.system.RESTART";

	public static final String keyPort = "key_port";

	static String regDeviceEmail = "";
	static String regDeviceAccessCode = "";

	/**
	 * Static, so one standby thread is shared across receiver instances. StandbyWaiter clears it when
	 * it ends, so while it runs, later standbyProcess calls return early.
	 */
	static Thread standbyThread = null;

	/**
	 * Set on every onReceive. registerDevice, updateStandbyInfo and startServer read it, so they
	 * need a prior onReceive on this instance.
	 */
	Context context = null;
	private Runnable standbyRunnable;

	public MVObserverReceiver() {
		standbyRunnable = new StandbyWaiter(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;

		Logger2.verbose("onReceive(" + hashCode() + ") action : " + intent.getAction());

		String actStr = intent.getAction();

		if (actStr == null)
			return;

		if (actStr.equals(systemRestartAction) || actStr.equals("android.intent.action.BOOT_COMPLETED")) {
			///////////////////////////////////
			// Registered Device Info Update //
			///////////////////////////////////
			DeviceInfo.getCurrentUser();

			standbyProcess(context);

			Logger2.info("mobizen service standbyProcess!!");
		} else if (actStr.equals(usbStartAction)) {
			Bundle extras = intent.getExtras();
			String connMode = null;
			String netMode = null;
			// Without extras, no service is started. The connmode value travels under "commode",
			// the key that startMVService and startServer also use.
			if (extras != null) {
				connMode = extras.getString("connmode");
				netMode = extras.getString("netmode");
				Logger2.verbose("connmode : " + connMode + ", netmode : " + netMode);

				Intent startServiceIntent = new Intent(context, MVService.class);
				startServiceIntent.putExtra("commode", connMode);
				startServiceIntent.putExtra("netmode", netMode);

				context.startService(startServiceIntent);
			}
		} else if (actStr.equals(usbReceiverAction)) {
			long startTime = System.currentTimeMillis();
			long waitTime = 0L;
			int val;
			// Blocks the receiving thread until the state is 1162 or TIME_OUT passes. On timeout
			// the loop just exits, and the count is still read below.
			while (AgentManager.getInstance().getState() != 1162) {
				Logger2.verbose("onReceive wait...");
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
					Logger2.warnException(e);
				}

				waitTime = System.currentTimeMillis() - startTime;
				if (waitTime >= TIME_OUT) {
					Logger2.warn("onReceive time out! waitTime(" + waitTime + ")");
					break;
				}
			}

			val = AgentManager.getInstance().getConnectionCount();

			Logger2.verbose("onReceive complete! waitTime(" + waitTime + ")" + " usbPort(" + val + ")");

			// renameUsbPort returns -1 on every path, so the logged result is always -1.
			val = renameUsbPort(val);

			Logger2.info("usb port set result : " + val);

			return;
		}
	}

	/**
	 * Worked case: netways 1, with debugEnabled on and verboseEnabled off, becomes 3. A value that
	 * already has bit 0x2 is unchanged.
	 */
	static void startMVService(Context context) {
		Intent startServiceIntent = new Intent(context, MVService.class);

		int netWays = DeviceInfo.getCurrentUser().getNetWays();
		if (Rc45Client.debugEnabled && !Rc45Client.verboseEnabled) {
			netWays |= 2;
		}

		startServiceIntent.putExtra("commode", "server");
		startServiceIntent.putExtra("netways", netWays);

		Logger2.info("startMVService commode:server, netways:" + netWays);

		context.startService(startServiceIntent);
	}

	private void standbyProcess(Context context) {
		Logger2.verbose("standbyProcess(" + hashCode() + ")");

		// update reg info
		loadRegInfo(context);

		// The fields are tested directly, and the return value of loadRegInfo is not used.
		if (!isNotEmpty(regDeviceEmail) || !isNotEmpty(regDeviceAccessCode)) {
			return;
		}

		// check wait thread state
		if (standbyThread != null) {
			return;
		}

		// create waiter thread
		standbyThread = new Thread(standbyRunnable);

		// start stand by net state waiter
		standbyThread.start();
	}

	private static boolean loadRegInfo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("raltetix_mvagent_reg_device_info", Context.MODE_PRIVATE);

		regDeviceEmail = prefs.getString("reg_key_device_email", "");
		regDeviceAccessCode = prefs.getString("reg_key_device_access_code", "");
		// The stored access code passes through CryptoUtil.decode, and the log line prints only a
		// mask.
		regDeviceAccessCode = CryptoUtil.decode(regDeviceAccessCode);

		Logger2.verbose("mRegDeviceEmail(" + regDeviceEmail + ")" + ", " + "mRegDeviceAccessCode(" + (isNotEmpty(regDeviceAccessCode) ? "****" : "") + ")");

		return isNotEmpty(regDeviceEmail) && isNotEmpty(regDeviceAccessCode);
	}

	private static boolean isNotEmpty(String source) {
		if (source == null || source.equals(""))
			return false;

		return true;
	}

	/**
	 * Works like startMVService plus a "port" extra, but without the bit 0x2 adjustment.
	 */
	private void startServer(int port) {
		Intent startServiceIntent = new Intent(context, MVService.class);
		startServiceIntent.putExtra("commode", "server");
		startServiceIntent.putExtra("netways", DeviceInfo.getCurrentUser().getNetWays());
		startServiceIntent.putExtra("port", port);

		context.startService(startServiceIntent);
	}

	/**
	 * A non-positive port leaves the file alone. Otherwise port.mob is renamed in place, so port 5
	 * gives 5.mob. The rename result is ignored.
	 */
	private static int renameUsbPort(int port) {
		if (port > 0) {
			File file = new File("/data/local/tmp/mobizen/port.mob");
			if (file.exists()) {
				file.renameTo(new File("/data/local/tmp/mobizen/" + port + ".mob"));
			}

		}

		return -1;
	}

	/**
	 * First-time credentials come from the static fields that loadRegInfo fills. The session
	 * refresh uses the same debug and verbose condition as startMVService. A CodedException
	 * propagates to the caller.
	 */
	void registerDevice() throws CodedException {
		// 서버에 최초 등록
		if (!DeviceInfo.getCurrentUser().isRegistered()) {
			DeviceInfo.getCurrentUser().saveCredential(context, regDeviceEmail);
			DeviceInfo.getCurrentUser().setAccessCode(regDeviceAccessCode);
		}

		if (Rc45Client.debugEnabled && !Rc45Client.verboseEnabled) {
			DeviceInfo.getCurrentUser().refreshSession();
		}
	}

	/**
	 * The port stays 0 without session info. When the user's region is empty, the session key is
	 * stored through setEmail.
	 */
	void updateStandbyInfo() throws CodedException {
		int port = 0;
		ConnectInfo ci = AgentManager.getInstance().getSessionInfo();

		if (ci != null) {
			port = ci.port;
			String code = ci.key;

			// 서버 session 생성이 안된 경우에 code를 업데이트 한다.
			String serverCode = DeviceInfo.getCurrentUser().getRegion();
			if (!isNotEmpty(serverCode)) {
				DeviceInfo.getCurrentUser().setEmail(code);
			}

			Logger2.verbose("wifi standby ip:" + ci.address + ", port:" + ci.port);
		}

		// Worked case: netways 3 gives 3 & 2 == 2, so the local IP and port are sent. Netways 1
		// sends empty strings unless debugEnabled is on and verboseEnabled is off.
		if ((DeviceInfo.getCurrentUser().getNetWays() & 0x2) == 2 || (Rc45Client.debugEnabled && !Rc45Client.verboseEnabled)) {
			// Update Device Info
			DeviceInfo.getCurrentUser().updateDeviceInfo(context, new WifiHelper(context).getLocalIpAddress(), String.valueOf(port));
		} else {
			DeviceInfo.getCurrentUser().updateDeviceInfo(context, "", "");
		}
	}
}
