/*
 * Keeps one process-wide agent that opens a remote-control link, either a local USB channel
 * (ChannelManager) or a Wi-Fi/3G engine (EngineManager), tracks a numeric state and tears
 * everything down again. A caller sets connection parameters and callbacks, calls
 * createEngineManager, then start or open. The channel and engine report back through reportState,
 * onStatus, onError, onMessage and handleMessage2, which can open further links or call
 * closeAndResetApp. Both links share the ConnectionInfo singleton's way, flags and connected type,
 * and every state change goes to uiEventCallback as a Message. Outgoing mouse and packet writes
 * pick their link by the USB-only flag.
 */
package com.raltetix.mvagent;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.raltetix.common.android.keyboard.KeyboardManager;
import com.raltetix.common.misc.MessageCallback;
import com.raltetix.common.misc.PooledBuffer;
import com.raltetix.common.misc.SDCardSearcher;
import com.raltetix.common.misc.SystemStatusMonitor;
import com.raltetix.common.misc.TopmostTextOverlay;
import com.raltetix.mvagent.config.AccountInfo;
import com.raltetix.mvagent.module.device.wake.WakeController;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.ChannelEventListener;
import unnamed.ChannelManager;
import unnamed.ChannelStatusListener;
import unnamed.DeviceInfo;
import unnamed.DiskSizeReporter;
import unnamed.EngineManager;
import unnamed.EngineSession;
import unnamed.Logger2;
import unnamed.ReflectionUtil;
import unnamed.TypedPayload;

public final class AgentManager extends AppInfoBase implements
		ChannelEventListener, ChannelStatusListener, MessageCallback,
		MessageHandler {

	/**
	 * Created lazily by getInstance; close() does not clear it, so the same object is reused by
	 * the next start or open.
	 */
	protected static AgentManager instance = null;

	protected Context mContext = null;
	private TopmostTextOverlay transparentView = null;
	protected ChannelManager channelManager = null;

	protected EngineManager engineManager = null;

	protected ChannelEventListener listener = null;
	/** UIHandler, If this event is fired, you can get the callback message. */
	public MessageHandler uiEventCallback = null;
	/**
	 * Stored for the caller and set back to null by close().
	 */
	public MessageHandler secondaryCallback = null;
	/**
	 * Empty, null or "server" puts the USB channel in server mode; any other text makes it a
	 * client.
	 */
	private String connMode = "";

	/**
	 * Bit mask read by start and startWifiServer: bit 4 adds the Bluetooth flag, bit 2 starts the
	 * Wi-Fi server, and bit 1 clears the USB flag.
	 */
	private int connFlags = 0;

	/** used for indicating 3G Receiver */
	private boolean is3G = false;
	/**
	 * When true, mouse events and writePacket go to the USB channel, and a USB unplug closes the
	 * agent in any state.
	 */
	private boolean usbOnly = false;

	protected SystemStatusMonitor systemUtil = null;
	/**
	 * Last event code from reportState with type "0".
	 */
	protected int lastEventCode = 0;
	/**
	 * Starts at 1160, the same value close() ends with, so a fresh manager and a closed one report
	 * the same state.
	 */
	protected int state = 1160;
	protected ConnectionInfo connectionInfo = null;
	/**
	 * Address, port and Bluetooth address sent to the UI through notifyStateChanged; wiped and
	 * dropped by close().
	 */
	protected ConnectInfo sessionInfo = null;
	private String bluetoothAddress = null;
	/**
	 * Set to null by close() and rebuilt by the next start or open.
	 */
	private DeviceSettings deviceInfo = new DeviceSettings();

	private AgentManager() {
	}

	private static String currentTimestamp() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		Date currentTime = new Date(System.currentTimeMillis());
		return formatter.format(currentTime);
	}

	private void printHeader() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		Date currentTime = new Date(System.currentTimeMillis());
		String date = formatter.format(currentTime);

		Logger2.debug("==============================================================");
		Logger2.info("App Version\t : "+ getVersion() + ", Date: " + date);
		Logger2.info("Protocol Version: "+ getProtocol() + ", Date: " + date);
		Logger2.debug("==============================================================");
	}

	private void setContext(Context cxt) {
		mContext = cxt;
	}

	/**
	 * Call before start or open: open reads is3G and connMode, and start reads the flags.
	 */
	public final void setConnectionParams(String mode, int flags, boolean is3g) {
		connMode = mode;
		connFlags = flags;
		is3G = is3g;
	}

	public final void setUsbOnlyMode(boolean yeah) {
		usbOnly = yeah;
	}

	private boolean isUsbOnlyMode() {
		return usbOnly;
	}

	/**
	 * Synchronized so two threads on first use cannot build two managers.
	 */
	public static synchronized AgentManager getInstance() {
		if (instance == null) {
			instance = new AgentManager();
		}
		return instance;
	}

	public final int getState() {
		return state;
	}

	/**
	 * 1101 stores an event code, 1102 stores a state; both are forwarded to
	 * the UI callback.
	 */
	private void updateState(int proc, int event) {
		// Any other proc value is ignored. The field is updated before the null check, so the
		// value is kept even when no UI callback is set.
		if (proc == 1101) {
			lastEventCode = event;
			if (null == uiEventCallback) {
				return;
			}
			Message msg = Message.obtain();
			msg.what = 1101;
			msg.arg1 = lastEventCode;
			uiEventCallback.handleMessage2(msg);
		} else if (proc == 1102) {
			state = event;
			if (null == uiEventCallback) {
				return;
			}
			Message msg = Message.obtain();
			msg.what = 1102;
			msg.arg1 = state;
			uiEventCallback.handleMessage2(msg);
		}
	}

	/**
	 * Forces state to 1162 and, unlike updateState, attaches data (the session info) as msg.obj so
	 * the receiver gets the address and port.
	 */
	private void notifyStateChanged(Object data) {
		state = 1162;

		if (null == uiEventCallback) {
			return;
		}
		Message msg = Message.obtain();
		msg.what = 1102;

		msg.arg1 = state;
		msg.obj = data;

		uiEventCallback.handleMessage2(msg);
	}

	/**
	 * Does nothing and returns true unless bit 2 of connMode is set and connectionInfo exists;
	 * connMode also replaces connFlags. Example: connMode 6 with a live connectionInfo adds flag
	 * 2, starts the engine with playMode and pushes the session info, while connMode 4 just
	 * returns true.
	 */
	public final synchronized boolean startWifiServer(int connMode, int playMode) {
		connFlags = connMode;

		if ((connFlags & 2) == 2) {
			if (connectionInfo != null) {
				connectionInfo.addFlag(2);

				Logger2.debug("wifi server is preparing");
				// This is the only path that returns false: the engine server failed to start.
				if (openEngine2(playMode)) {
					if (sessionInfo != null) {
						sessionInfo.setConnectInfo(
								connectionInfo.getWifiAddress(),
								connectionInfo.getWifiPort(), bluetoothAddress);
					}

					notifyStateChanged(sessionInfo);

					Logger2.debug("Engine Server(WiFi) is waiting to connect client");
				} else {
					Logger2.error("Engine Server(WiFi) can't wait..");
					return false;
				}
			}
		}
		return true;
	}

	@SuppressWarnings("unused")
	private synchronized boolean startWifiServerWithFlags(int connMode) {
		return startWifiServer(connMode, -1);
	}

	/**
	 * Stops the wait server and clears the Wi-Fi bit, so later updateServerInfo calls skip the
	 * Wi-Fi address.
	 */
	public final synchronized boolean stopWifi() {
		closeWifiEngine();
		if (connectionInfo != null) {
			connectionInfo.removeFlag(2);
		}

		return true;
	}

	/**
	 * Must run before start or open, since both can reach engineManager without a null check, and
	 * close() sets it back to null.
	 */
	public final boolean createEngineManager() {
		engineManager = new EngineManager();

		return true;
	}

	/**
	 * State moves to 1161, the shared ConnectionInfo gets the context and flags, and the Wi-Fi
	 * server is started. The session info is then rebuilt from the Wi-Fi address and port and sent
	 * with state 1162. It returns true even when startWifiServer fails.
	 */
	public final boolean start(Context cxt, int playMode) {
		setContext(cxt);

		if (deviceInfo == null) {
			deviceInfo = new DeviceSettings();
		}

		updateState(1102, 1161);

		connectionInfo = ConnectionInfo.getInstance();
		connectionInfo.setContext(mContext);

		if ((connFlags & 4) == 4) {
			connectionInfo.addFlag(4);
			connectionInfo.setBluetoothAddress(bluetoothAddress);
		}
		/** wifi connection */
		startWifiServer(connFlags, playMode);

		// When bit 1 is requested the USB flag is cleared, so updateServerInfo does not read a USB
		// address.
		if ((connFlags & 1) == 1) {
			connectionInfo.removeFlag(1);
		}

		if (sessionInfo == null) {
			sessionInfo = new ConnectInfo();
		}
		// Runs whether or not the Wi-Fi branch ran, so the session carries whatever Wi-Fi address
		// and port ConnectionInfo holds, possibly its defaults.
		sessionInfo.setConnectInfo(connectionInfo.getWifiAddress(),
				connectionInfo.getWifiPort(), bluetoothAddress);

		notifyStateChanged(sessionInfo);

		return true;
	}

	public final boolean start(Context cxt) {
		int playmode = -1;
		return start(cxt, playmode);
	}

	private void closeWifiEngine() {
		Logger2.debug("wifi engineserver is closing..");
		if (engineManager != null) {
			engineManager.stopWaitServer();
		}
	}

	/**
	 * Opens the link for the connection way already stored in ConnectionInfo, or the engine in 3G
	 * mode. At most one branch runs: a way with bit 2, or 3G, opens the engine, and way 0 without
	 * 3G opens the USB channel, because way 0 has no bit 2. It returns false if the chosen link
	 * fails to initialise. A way matching neither case, such as 1, opens nothing and returns true.
	 */
	public final boolean open(Context cxt) {
		setContext(cxt);
		if (deviceInfo == null) {
			deviceInfo = new DeviceSettings();
		}

		boolean result = true;
		boolean rt = true;

		// Read once; the setConnectionWay(8) below does not change this local, so the later checks
		// still use the original value.
		int way = ConnectionInfo.getInstance().getConnectionWay();
		Logger2.debug("current connection way:" + way);

		if (way == 0 || is3G) {
			updateState(1102, 1161);

			if (is3G) {
				// 3G runs over the engine, so the Wi-Fi flag is set and the shared way becomes 8.
				ConnectionInfo.getInstance().addFlag(2);
				ConnectionInfo.getInstance().setConnectionWay(8);
			}
		} else {
			updateState(1102, 1164);
		}

		if (transparentView == null) {
			transparentView = new TopmostTextOverlay(mContext, "");
		}

		if (((way & 2) == 2) || is3G) {

			Logger2.debug(is3G ? "it's 3G Mode" : "it's WIFI Mode");

			if (is3G) {
				// In 3G the engine gets the session first; a false result here still fails the
				// open even if initialize succeeds.
				rt = engineManager.setConnectInfo(EngineSession.getInstance());
			}
			engineManager.setListener((ChannelEventListener) this);
			engineManager.setConnCallback((ChannelStatusListener) this);
			engineManager.setAgentListener((MessageHandler) this);

			if (engineManager.initialize(mContext)) {

			} else {
				rt = false;
				Logger2.error("it failed to create openEngine()");
			}
			result = result & rt;

			// resetRunning is called only when the engine fails, not when the USB channel fails.
			if (!rt) {
				MVPushServerReceiver.resetRunning();
				Logger2.error("it can't create openEngine()- "
						+ (is3G ? "3G" : "WIFI"));
			}
		}

		if (way == 0 && !is3G) {
			Logger2.debug("it's USB Mode");

			// Any previous channel is closed so only one ChannelManager is live.
			if (channelManager != null) {
				closeUsbChannel();
			}

			channelManager = new ChannelManager();
			channelManager.setServerHost("127.0.0.1");

			if (connMode == null || connMode.length() <= 0
					|| connMode.equals("server")) {
				channelManager.setServerMode(true);
				Logger2.info("ConnMode: server");
			} else {
				channelManager.setServerMode(false);
				Logger2.info("ConnMode: client");
			}

			channelManager.setListener((ChannelEventListener) this);
			channelManager.setConnCallback((ChannelStatusListener) this);
			channelManager.setAgentListener((MessageHandler) this);

			if (channelManager.initialize(mContext)) {
				rt = true;
			} else {
				rt = false;
				Logger2.error("it failed to create openChannel()");
			}
			result = result & rt;

			if (!rt) {
				Logger2.error("it can't create openChannel() - USB");
			}
		}

		result = result & true;

		// transparentView was created above if it was missing, so the overlay is shown with blank
		// text on every open.
		if (transparentView != null) {
			transparentView.setText(" ");
			transparentView.resetTextColor();
			transparentView.show();
			Logger2.info("TransparentView has created");
		}

		// The monitor is created once and kept across opens until close() unregisters it; here its
		// start() result is not checked.
		if (systemUtil != null) {
			Logger2.debug("mSystemUtil was already created(registSystemListener)");
		} else {
			systemUtil = new SystemStatusMonitor(mContext);
			systemUtil.setCallback((MessageCallback) this);
			systemUtil.start();
		}

		// For way 0 or 3G, success reports 1162 and failure 1166. For other ways, success keeps
		// 1164 and only failure changes the state.
		if (way == 0 || is3G) {
			if (result) {
				updateState(1102, 1162);
			} else {
				updateState(1102, 1166);
			}
		} else {
			if (result) {

			} else {
				updateState(1102, 1166);
			}
		}

		return result;
	}

	/**
	 * State 1167 is reported before anything is released. Next the orientation stop broadcast is
	 * sent, the current user's email is cleared and the keyboard released. Only then are the
	 * notification, overlay, engine, USB channel, pooled buffers and system monitor closed. State
	 * ends at 1160, uiEventCallback is kept and secondaryCallback is dropped. It shares the object
	 * lock with startWifiServer and stopWifi.
	 */
	public final synchronized boolean close() {

		Logger2.verbose("Close");
		updateState(1102, 1167);

		if (mContext != null) {
			mContext.sendBroadcast(new Intent(
					"com.raltetix.orientation.Stop"));
		}
		DeviceInfo.getCurrentUser().setEmail("");
		KeyboardManager.getInstance()
				.release();

		closeNotifyAndView();
		closeEngine();
		closeUsbChannel();
		closeSharedResources();
		unregisterSystemListener();
		MVPushServerReceiver.resetRunning();

		if (deviceInfo != null) {
			deviceInfo.clear();
			deviceInfo = null;
		}
		// Fields are wiped before the reference is dropped, so a caller still holding the object
		// from getSessionInfo sees a null address and key and port 0.
		if (sessionInfo != null) {
			sessionInfo.address = null;
			sessionInfo.key = null;
			sessionInfo.port = 0;
			sessionInfo = null;
		}

		updateState(1102, 1160);

		secondaryCallback = null;

		Logger2.info("mobizen is exiting..");
		return true;
	}

	private boolean setStoppedState() {
		updateState(1102, 1160);
		return true;
	}

	private boolean ensureTransparentView() {
		if (transparentView == null) {
			transparentView = new TopmostTextOverlay(AgentManager.this.mContext,
					"");
		}
		return true;
	}

	private static boolean isUsbReady() {
		return true;
	}

	/**
	 * Registers this manager as event, status and message listener before startRcNet45, so its
	 * callbacks are set before the server starts; start(Context) passes playMode -1.
	 */
	private boolean openEngine2(int playMode) {
		engineManager.setListener((ChannelEventListener) this);
		engineManager.setConnCallback((ChannelStatusListener) this);
		engineManager.setAgentListener((MessageHandler) this);

		return engineManager.startRcNet45(mContext, playMode);
	}

	private boolean openEngineDefault() {
		return openEngine2(-1);
	}

	private void closeEngineServer() {
		Logger2.debug("wifi engineserver is closing..");
		if (engineManager != null) {
			engineManager.stopWaitServer();
		}
	}

	/**
	 * Same engine setup as in open(): in 3G the session is set first, and a false result from
	 * either that call or initialize makes the result false.
	 */
	private boolean openEngineServer() {
		boolean result = true;
		if (is3G) {
			result = engineManager.setConnectInfo(EngineSession.getInstance()) & true;
		}
		engineManager.setListener((ChannelEventListener) this);
		engineManager.setConnCallback((ChannelStatusListener) this);
		engineManager.setAgentListener((MessageHandler) this);

		if (!engineManager.initialize(mContext)) {
			Logger2.error("it failed to create openEngine()");
			result = result & false;
		}
		return result;
	}

	private boolean openUsbChannel() {
		boolean rt = false;
		if (channelManager != null) {
			closeUsbChannel();
		}
		channelManager = new ChannelManager();
		channelManager.setServerHost("127.0.0.1");

		if (connMode == null || connMode.length() <= 0
				|| connMode.equals("server")) {
			channelManager.setServerMode(true);
			Logger2.info("ConnMode: server");
		} else {
			channelManager.setServerMode(false);
			Logger2.info("ConnMode: client");
		}

		channelManager.setListener((ChannelEventListener) this);
		channelManager.setConnCallback((ChannelStatusListener) this);
		channelManager.setAgentListener((MessageHandler) this);

		if (channelManager.initialize(mContext)) {
			rt = true;
		} else {
			rt = false;
			Logger2.error("it failed to create openChannel()");
		}
		return rt;
	}

	/**
	 * connectionInfo.close() is the static close, so it discards the ConnectionInfo singleton
	 * itself; the next getInstance builds a fresh one with way, flags and connected type 0.
	 */
	private boolean closeNotifyAndView() {
		unregisterNotification();
		if (connectionInfo != null) {
			connectionInfo.close();
			connectionInfo = null;
		}
		if (transparentView != null) {
			transparentView.hide();
			transparentView = null;
		}
		return true;
	}

	private static boolean isEngineReady() {
		return true;
	}

	/**
	 * The listener is detached before close(), and the field is nulled in every case, so
	 * createEngineManager must run again before the next start or open.
	 */
	private boolean closeEngine() {
		if (engineManager != null) {
			engineManager.setListener((ChannelEventListener) null);
			engineManager.close();
		}
		engineManager = null;
		return true;
	}

	private boolean closeUsbChannel() {
		if (channelManager != null) {
			channelManager
					.setListener((ChannelEventListener) null);
			channelManager.close();
			channelManager = null;
		}
		return true;
	}

	/**
	 * PooledBuffer.close is static, so it acts on the pool as a whole rather than on one buffer.
	 */
	private static boolean closeSharedResources() {
		PooledBuffer.close();

		return true;
	}

	/**
	 * The notification helper is reached by class name through reflection; with no context nothing
	 * is called.
	 */
	private void registerNotification() {
		if (mContext != null) {
			new ReflectionUtil().invokeStatic(
					"com.raltetix.mvagent.config.UIFunction$NotificationFunc",
					"registNotification", new Object[] { mContext },
					Context.class);
		}
	}

	/**
	 * A null message is sent as an empty string; nothing happens before a context is set.
	 */
	public final void updateNotification(String msg) {
		if (mContext != null) {
			String text = (msg == null) ? "" : msg;
			new ReflectionUtil().invokeStatic(
					"com.raltetix.mvagent.config.UIFunction$NotificationFunc",
					"updateNotification", new Object[] { mContext, text },
					Context.class, String.class);
		}
	}

	private void unregisterNotification() {
		if (mContext != null) {
			new ReflectionUtil().invokeStatic(
					"com.raltetix.mvagent.config.UIFunction$NotificationFunc",
					"unRegistNotification", new Object[] { mContext },
					Context.class);
		}
	}

	/**
	 * Needs transparentView to be set, for example by ensureTransparentView or open().
	 */
	private void showTransparentView(String strText) {
		transparentView.setText(strText);
		transparentView.resetTextColor();
		transparentView.show();
		Logger2.info("TransparentView has created");
	}

	private void setListener(ChannelEventListener l) {
		listener = l;
	}

	public final void setSecondaryCallback(MessageHandler cb) {
		secondaryCallback = cb;
	}

	public final void setUiEventCallback(MessageHandler cb) {
		uiEventCallback = cb;
	}

	private void setBluetoothAddress(String addr) {
		bluetoothAddress = addr;
	}

	public final ConnectInfo getSessionInfo() {
		return sessionInfo;
	}

	public final DeviceSettings getDeviceInfo() {
		return deviceInfo;
	}

	@Override
	public final void sendPacket(int chan, TypedPayload pdu) {
	}

	/**
	 * Type "0" first records the event and forwards it to the UI, then closes the agent for 1111,
	 * 1112, 1130, 2010, 2012 and 2020; 2011 is only logged. Type "-1" closes only for 1114 and
	 * does not touch lastEventCode. Other types are ignored.
	 */
	@Override
	public final void reportState(String type, int event) {
		if (type.equals("0")) {
			updateState(1101, event);

			switch (event) {

			case 1112:
				Logger2.info("RECEIVED a FAIL message in AgentManager");
				closeAndResetApp();
				break;

			case 2011:
				Logger2.info("RECEIVED a FAIL_FTP message in AgentManager");

				break;

			case 2012:
				Logger2.info("RECEIVED a FAIL_SERVERSOCK message in AgentManager");
				closeAndResetApp();
				break;

			case 2020:
				Logger2.info("RECEIVED a FAIL_ACCEPT message in AgentManager");
				closeAndResetApp();
				break;

			case 2010:
				Logger2.info("RECEIVED a FAIL message in AgentManager");
				closeAndResetApp();
				break;

			case 1111:
				Logger2.info("RECEIVED a CLOSE message in AgentManager");
				closeAndResetApp();
				break;

			case 1130:
				Logger2.info("RECEIVED a REQUEST_TO_CLOSE message from MobizenViewer");
				closeAndResetApp();
				break;

			default:
				break;
			}

		} else if (type.equals("-1")) {
			switch (event) {
			case 1114:
				closeAndResetApp();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * An existing monitor counts as success; only a newly created one reports its start() result.
	 */
	private boolean registerSystemListener() {
		boolean isSuccessed = true;
		if (systemUtil != null) {
			Logger2.debug("mSystemUtil was already created(registSystemListener)");
		} else {
			systemUtil = new SystemStatusMonitor(mContext);
			systemUtil.setCallback((MessageCallback) this);
			isSuccessed = systemUtil.start();
		}

		return isSuccessed;
	}

	/**
	 * The field is nulled in every case, so the next open() creates a new monitor.
	 */
	private void unregisterSystemListener() {
		if (systemUtil != null) {
			systemUtil.close();
		}
		systemUtil = null;
	}

	/**
	 * If some event is occurred, event is processed
	 */
	@Override
	public final void onMessage(Message msg) {
		if (msg.what == 1200) {
			boolean isClosed = false;

			// With a USB link, an unplug closes the agent only while state is at most 1162 or
			// equals 1167. For example, at state 1165 it is ignored here unless usbOnly is set.
			if ((ConnectionInfo.getInstance().getConnectedType() & 1) == 1) {
				if (state <= 1162 || state == 1167) {
					switch (msg.arg1) {
					// 1222: the USB cable was unplugged
					case 1222:
						Logger2.info("usb disconnected!! : " + state);
						isClosed = true;
						closeAndResetApp();
						break;
					default:
						break;
					}
				}
			}

			// In USB-only mode an unplug closes the agent in any state, unless the block above
			// already did, which keeps close from running twice.
			if (usbOnly && !isClosed) {
				if (msg.arg1 == 1222) {
					Logger2.info("usb disconnected!! only usbmode");
					closeAndResetApp();
					isClosed = true;
				}
			}
		} else if (msg.what == 1230) {
			// storage state changed: report the SD card state to the viewer
			PooledBuffer df = PooledBuffer.obtain(512);
			// The 512-byte pooled buffer holds the storage table and is recycled at the end on
			// every path.
			byte[] buffer = df.getBuffer();
			// The reply goes over the USB channel when the connected type has bit 1, otherwise
			// over the engine; if that manager is null nothing is sent.
			if ((ConnectionInfo.getInstance().getConnectedType() & 1) == 1) {

				if (channelManager != null) {
					if (SDCardSearcher.hasStorageList) {
						int len = DiskSizeReporter.writeStorageTable(buffer,
								true);
						channelManager.writeData(236,
								10, buffer, len);
						Logger2.error("write - rpltDeviceSDCard : " + len);
					} else {
						// Without a storage list a single byte is sent: 1 when arg1 is 1231,
						// otherwise 0.
						byte buf = (byte) (msg.arg1 == 1231 ? 1
								: 0);
						channelManager.writeData(236,
								10, new byte[] { buf }, 1);
						Logger2.error("mChannelMgr WriteSocket(rpltDeviceSDCard => "
								+ buf + ")");
					}
				}
			} else {
				if (engineManager != null) {
					if (SDCardSearcher.hasStorageList) {
						int len = DiskSizeReporter.writeStorageTable(buffer,
								true);
						engineManager.writeData(236, 10,
								buffer, len);
						Logger2.error("write - rpltDeviceSDCard : " + len);
					} else {
						byte buf = (byte) (msg.arg1 == 1231 ? 1
								: 0);
						engineManager.writeData(236, 10,
								new byte[] { buf }, 1);
						Logger2.error("mEngineMgr WriteSocket(rpltDeviceSDCard =>"
								+ buf + ")");
					}
				}
			}
			df.recycle();
		}
	}

	/**
	 * Used for log text; an unlisted type gives an empty string.
	 */
	private static String connectionTypeName(int connType) {
		String name = "";
		switch (connType) {
		case 4:
			name = "BLUETOOTH";
			break;
		case 1:
			name = "USB";
			break;
		case 2:
			name = "WIFI";
			break;
		case 8:
			name = "3G";
			break;
		case 32:
			name = "4G";
			break;
		default:
			break;
		}
		return name;
	}

	/**
	 * Each call uses a new WakeController: locks are taken, the screen is woken and the locks are
	 * released straight away.
	 */
	private static void wakeDevice(Context cxt) {
		Logger2.debug("start wakeDevice!!");
		WakeController wc = new WakeController(cxt);
		wc.initLocks();
		wc.wakeScreen();
		wc.releaseLocks();
	}

	/**
	 * Type 1 counts as success with no further work, type 2 wakes the screen and runs open(), and
	 * any other type fails. Failure closes and resets the agent; for example connType 4 logs the
	 * failure and calls closeAndResetApp.
	 */
	@Override
	public final void onStatus(int connType) {
		boolean result = false;

		switch (connType) {
		case 1:
			result = true;
			break;
		case 2:

			wakeDevice(mContext);

			result = open(mContext);

			break;
		default:
			break;
		}

		if (!result) {
			Logger2.warn("FAIL!! mobizen can't open. connect type:"
					+ connectionTypeName(connType));

			closeAndResetApp();

		} else {

			Logger2.debug("SUCCESS!! mobizen opened. connect type:"
					+ connectionTypeName(connType));
		}
	}

	/**
	 * Values outside 0 to 32 are dropped before ConnectionInfo is touched. An in-range value with
	 * no case, such as 16, is still stored as the connected type but gets no success log. Types 1,
	 * 8 and 32 stop the Wi-Fi wait server.
	 */
	@Override
	public final void onError(int connType) {
		if (connType < 0 || connType > 32) {
			return;
		}

		boolean result = false;

		switch (connType) {
		case 4:
			Logger2.debug("CONNECTED by BLUETOOTH mode");
			result = true;
			break;
		case 1:
			Logger2.debug("CONNECTED by USB mode");

			closeWifiEngine();

			result = true;
			break;
		case 2:
			Logger2.debug("CONNECTED by WIFI mode");
			result = true;
			break;
		case 8:
		case 32:
			Logger2.debug("CONNECTED by 3G mode");

			closeWifiEngine();

			result = true;
			break;
		default:
			break;
		}

		ConnectionInfo.getInstance().setConnectedType(connType);

		if (result) {
			Logger2.debug("SUCCESS!! mobizen Connected!! connect type:"
					+ connectionTypeName(connType));
		}
	}

	@Override
	public final void onClose() {
	}

	/**
	 * Only 1103 is handled: writes are enabled on the live link and the message is passed to the
	 * UI. The account in msg.obj (null, or else an AccountInfo) then fills deviceInfo, the
	 * notification is registered and state becomes 1165. deviceInfo is set by start or open and
	 * nulled by close, so this must come after one of them and before close.
	 */
	@Override
	public final void handleMessage2(Message msg) {
		switch (msg.what) {
		case 1103: {
			Logger2.debug("AgentManager onUIMessage");

			// Same link choice as the storage reply: the USB channel if the connected type has bit
			// 1, otherwise the engine.
			if ((ConnectionInfo.getInstance().getConnectedType() & 1) == 1) {
				if (channelManager != null) {
					channelManager.enableWriteMode();
				} else {
					Logger2.debug("mChannelMgr is null");
				}
			} else {
				if (engineManager != null) {
					engineManager.enableWriteMode();
				} else {
					Logger2.debug("mEngineMgr is null");
				}
			}

			AccountInfo accountInfo = (AccountInfo) msg.obj;

			if (uiEventCallback != null) {
				uiEventCallback.handleMessage2(msg);
			} else {
				Logger2.debug("mUIEventCallback of AgentManger is null(only Activity)");
			}

			if (accountInfo != null && accountInfo.pcInfo != null) {
				deviceInfo.setPlatform(accountInfo.pcInfo.pcName);
			}
			deviceInfo.setDeviceType(DeviceInfo.getCurrentUser().getCompany());
			deviceInfo.setAccountInfo(accountInfo);
			Logger2.debug("PCName:" + deviceInfo.getPlatform() + ", MobileNickName:"
					+ deviceInfo.getDeviceType());

			registerNotification();
			updateState(1102, 1165);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Always closes first; mContext survives close(), which is why it can still be read
	 * afterwards. Only when the application object is an MVApplicationEx is it used as AgentHost.
	 * If hasActiveWifi or hasActiveUsb is true the host is kept alive, otherwise it is stopped.
	 */
	private void closeAndResetApp() {
		close();
		if (mContext == null)
			return;
		Context appContext = mContext.getApplicationContext();

		if (appContext == null)
			return;
		if (appContext instanceof MVApplicationEx == false)
			return;

		AgentHost appManager = (AgentHost) appContext;
		if (appManager.hasActiveWifi()) {
			appManager.setKeepAlive(true);
		} else if (appManager.hasActiveUsb()) {
			appManager.setKeepAlive(true);
		} else {
			appManager.stopAgent();
		}
	}

	/**
	 * Link choice here follows usbOnly, not the connected type used by onMessage and
	 * handleMessage2; if the chosen manager is null the event is dropped.
	 */
	public final void writeStopMouseEvent() {
		if (isUsbOnlyMode()) {
			if (channelManager != null) {
				channelManager.writeData(202,
						7, null, 0);
			}
		} else {
			if (engineManager != null) {
				engineManager.writeData(202,
						7, null, 0);
			}
		}
	}

	/**
	 * Same routing as writeStopMouseEvent, with code 8 in place of 7.
	 */
	public final void writeStartMouseEvent() {
		if (isUsbOnlyMode()) {
			if (channelManager != null) {
				channelManager.writeData(202,
						8, null, 0);
			}
		} else {
			if (engineManager != null) {
				engineManager
						.writeData(202,
								8, null, 0);
			}
		}
	}

	/**
	 * Sends len bytes with codes 209 and 81 on the link chosen by usbOnly, returning the manager's
	 * result, or false when that manager is null.
	 */
	public final boolean writePacket(byte[] data, int len) {
		if (isUsbOnlyMode()) {
			if (channelManager != null) {
				return channelManager.writeData(209, 81, data, len);
			} else {
				return false;
			}
		} else {
			if (engineManager != null) {
				return engineManager.writeData(209, 81, data, len);
			} else {
				return false;
			}
		}
	}

	/**
	 * Returns the USB channel's server port, or 0 when no channel is open.
	 */
	public final int getConnectionCount() {
		return (channelManager != null) ? channelManager.getServerPort() : 0;
	}
}
