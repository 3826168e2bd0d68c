package unnamed;

import android.content.Context;
import android.os.Message;

import com.raltetix.common.misc.BundleUtil;
import com.raltetix.ktuinput.KtuInputClient;
import com.raltetix.mvagent.ConnectionInfo;
import com.raltetix.mvagent.MessageHandler;
import com.raltetix.mvagent.config.AccountInfo;
import com.raltetix.mvagent.module.draw.DrawChannel;
import com.raltetix.mvagent.module.system.DeviceStateMonitor;
import com.raltetix.srn.SrnServiceConnector;

import java.net.Socket;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The Wi-Fi and 3G side of a session. startRcNet45 opens the wait server; the accepted viewer
 * channel (tag "0") feeds sendPacket, which hands each frame to the handler of its kind. Replies
 * go back through the viewer channel, which writes only after enableWriteMode. The screen and
 * input engines are bound by EngineConnectThread, and once their session starts the viewer counts
 * as connected (1103 to the agent listener). Must be created on a thread with a looper (the main
 * thread), since its handlers run there.
 */
public final class EngineManager implements ChannelEventListener, SocketAcceptor {
	protected Context mContext = null;
	protected ChannelEventListener listener = null;
	protected ChannelStatusListener connCallback = null;
	protected MessageHandler agentListener = null;
	protected EngineSession session = null;
	protected String connectPageUrl = "";
	protected boolean bindResult = false;

	private WifiServerChannel waitChannel = null;
	private volatile ChannelClient mainChannel = null;
	private final WifiCallbackHandler wifiHandler = new WifiCallbackHandler(this);
	private final EngineWaitHandler waitHandler = new EngineWaitHandler(this);

	private SrnServiceConnector screenEngine = null;
	private KtuInputClient inputEngine = null;
	private OperatorChannel operator = null;

	private Hashtable channels = null;
	private ChannelManager2 channelDirectory = null;
	private Hashtable fileHandlers = null;
	private ProtocolHandler protocolHandler = null;
	private ModuleController modules = null;
	private DeviceStateMonitor stateMonitor = null;
	private DrawChannel drawChannel = null;

	public final void setListener(ChannelEventListener l) {
		listener = l;
	}

	public final void setConnCallback(ChannelStatusListener cb) {
		connCallback = cb;
	}

	public final void setAgentListener(MessageHandler l) {
		agentListener = l;
	}

	/**
	 * A viewer channel opened elsewhere (the USB session's); initialize then serves it.
	 */
	public final void setViewerChannel(ChannelClient channel) {
		mainChannel = channel;
	}

	/**
	 * Keeps the 3G session; initialize then reaches the viewer through the relay it names.
	 */
	public final boolean setConnectInfo(EngineSession s) {
		session = s;
		return s != null;
	}

	/**
	 * Listens for the viewer on the port given (a value of 0 or less keeps 14434) and publishes the
	 * address and port in ConnectionInfo.
	 */
	public final boolean startRcNet45(Context context, int port) {
		mContext = context;
		stopWaitServer();

		TcpServer server = Rc45Client.debugEnabled ? new Rc45P2pServer(context) : new TcpServer(context);
		if (port > 0) {
			server.serverPort = port;
		}
		waitChannel = new WifiServerChannel(context, server);
		waitChannel.setAcceptor(this);
		waitChannel.setEventCallback(this);
		waitChannel.setTag("0");
		if (!waitChannel.initBuffers()) {
			stopWaitServer();
			return false;
		}

		ConnectionInfo.getInstance().updateServerInfo(server.getServerSocket(), server.getPort());
		connectPageUrl = ConnectionInfo.getInstance().getWifiAddress() + ":" + ConnectionInfo.getInstance().getWifiPort();
		return true;
	}

	/**
	 * Closes the listening channel, unless it has become the viewer channel (Rc45 transport). It
	 * is detached first, so the accept it breaks off is not reported as a failure (2020).
	 */
	public final void stopWaitServer() {
		if (waitChannel != null && waitChannel != mainChannel) {
			waitChannel.setEventCallback(null);
			waitChannel.close();
		}
		waitChannel = null;
	}

	/**
	 * A null socket means the Rc45 transport, which reads through the wait channel itself; a real
	 * socket gets its own channel. The agent is told on the main thread (WifiCallbackHandler).
	 */
	public final int acceptSocket(Socket s) {
		if (s == null) {
			mainChannel = waitChannel;
		} else {
			SocketConnector stream = new SocketConnector(mContext);
			stream.setSocket(s);
			ServerChannel channel = new ServerChannel(mContext, stream);
			channel.setEventCallback(this);
			channel.initBuffers();
			channel.setTag("0");
			mainChannel = channel;
		}
		EngineSession.getInstance().setConnection(mainChannel);
		wifiHandler.sendEmptyMessage(0);
		return 0;
	}

	public final void onFailure() {
		// WifiServerChannel reports its own accept failure (2020).
	}

	/**
	 * Sets up the handlers for the viewer channel, starts reading it and the engine connection. In
	 * 3G mode the viewer channel is first opened through the relay.
	 */
	public final boolean initialize(Context context) {
		mContext = context;
		if (session != null) {
			RelayChannel relay = new RelayChannel(context, new Rc45SessionServer(context));
			// MVPushServerReceiver's setClientInfo: tag email, host guid, user viewer IP, port A viewer
			// port, key hub IP, name hub DNS, port B hub port. The guid is the id the hub pairs by; the
			// tunnel is the main session (60), as Rc45P2pServer's.
			relay.setConnectionInfo(session.clientHost, session.sessionTag, session.clientName, session.clientKey,
					session.clientPortB, 60, session.clientUser, session.clientPortA);
			relay.setEventCallback(this);
			if (!relay.initBuffers()) {
				relay.close();
				return false;
			}
			relay.setTag("0");
			mainChannel = relay;
			connectPageUrl = session.clientUser + ":" + session.clientPortA;
		}
		if (mainChannel == null) {
			Logger2.error("no viewer channel");
			return false;
		}

		channels = new Hashtable();
		channelDirectory = new ChannelManager2(context);
		fileHandlers = new Hashtable();

		protocolHandler = new ProtocolHandler(context);
		protocolHandler.init();
		protocolHandler.setResponseCallback(mainChannel);
		protocolHandler.setEventListener(this);

		// ModuleController passes its listener to the volume module at start and to the others
		// afterwards, so it is set on both sides of start.
		modules = new ModuleController(context);
		modules.setListener(mainChannel);
		modules.start();
		modules.setListener(mainChannel);
		modules.setCallback(channelDirectory);

		stateMonitor = new DeviceStateMonitor(context);
		stateMonitor.setWriteCallback(mainChannel);

		drawChannel = new DrawChannel(context);
		drawChannel.setWriteCallback(mainChannel);

		if (connCallback != null) {
			connCallback.onError(session != null ? 8 : 2);
		}

		if (session != null) {
			((RelayChannel) mainChannel).resetSession();
		} else {
			// The viewer's frames are read once the engine connection has been tried: replies can
			// be written only after 1103 (enableWriteMode), and the first frames wait in the socket.
			final ChannelClient channel = mainChannel;
			new Thread() {
				public void run() {
					new EngineConnectThread(EngineManager.this).run();
					if (channel == mainChannel) {
						channel.run();
					}
				}
			}.start();
			return true;
		}
		new EngineConnectThread(this).start();
		return true;
	}

	/**
	 * Binds the screen engine (com.raltetix.srn.service) and the input engine
	 * (com.raltetix.ktuinput.service) and joins them through an OperatorChannel, whose frames go on
	 * to the viewer.
	 */
	final boolean createChannel2() {
		screenEngine = new SrnServiceConnector(mContext);
		inputEngine = new KtuInputClient(mContext);
		screenEngine.setDefaultListener(new DataListener() {
			public void onData(String id, byte[] data, int dataLength) {
				Logger2.debug("engine event : " + id);
			}
		});

		operator = new OperatorChannel(mContext, inputEngine, screenEngine);
		operator.setEventCallback(new ChannelEventListener() {
			public void reportState(String tag, int state) {
				Logger2.warn("engine channel state : " + state);
			}

			public void sendPacket(int kind, TypedPayload payload) {
				writeData(kind, payload.type, payload.data, payload.dataLength);
			}
		});
		return operator.initBuffers() && screenEngine.isRunning() && inputEngine.isRunning();
	}

	/**
	 * The service connections report on the main thread, so the check runs there
	 * (EngineWaitHandler); up to 10 tries of one second each.
	 */
	final boolean awaitBinding() {
		bindResult = false;
		for (int i = 0; i < 10 && !bindResult; i++) {
			synchronized (this) {
				waitHandler.sendEmptyMessage(0);
				try {
					wait(1000);
				} catch (InterruptedException e) {
					return false;
				}
			}
		}
		return bindResult;
	}

	final boolean checkBinding() {
		return screenEngine != null && screenEngine.isActive() && inputEngine.isActive();
	}

	/**
	 * The input engine gets the screen size and the screen engine the address it serves; then the
	 * viewer counts as connected: 1103 with the account goes to the agent listener.
	 */
	final boolean startSession(String url) {
		boolean result = inputEngine.sendScreenInfo() & screenEngine.checkFeature(url);
		if (result && agentListener != null) {
			AccountInfo account = new AccountInfo();
			account.email = DeviceInfo.getCurrentUser().getEmail(mContext);
			Message msg = Message.obtain();
			msg.what = 1103;
			msg.obj = account;
			agentListener.handleMessage2(msg);
		}
		return result;
	}

	/**
	 * Frames from the viewer channel and the secondary channels, by kind. Kinds without a handler
	 * here (screen and input) go to the engines.
	 */
	public final void sendPacket(int kind, TypedPayload payload) {
		if (mainChannel == null) {
			return;
		}
		switch (kind) {
		case 209:
			fileHandler(payload.tag != null ? payload.tag : payload.serverId).dispatch(payload.type, payload.data, payload.dataLength);
			break;
		case 237:
			protocolHandler.dispatch(payload.type, payload.data, payload.dataLength);
			break;
		case 236:
			modules.handleMessage(kind, payload);
			break;
		case 235:
			stateMonitor.handleProtocol(kind, payload.type);
			break;
		case 204:
			drawChannel.onDrawMessage(kind, payload.type, payload.data);
			break;
		case 238:
			openDataChannel(payload);
			break;
		default:
			if (operator != null) {
				operator.writeBytes(kind, payload.type, payload.data, payload.dataLength);
			} else {
				Logger2.warn("engine is not ready, kind " + kind + " dropped");
			}
			break;
		}
	}

	/**
	 * States of the viewer channel (tag "0") go to the agent; a secondary channel that reports
	 * anything but 1110 (connected) is closed, with its file handler.
	 */
	public final void reportState(String tag, int state) {
		if ("0".equals(tag)) {
			if (listener != null) {
				listener.reportState(tag, state);
			}
		} else if (state != 1110 && channels != null) {
			ChannelClient channel = (ChannelClient) channels.remove(tag);
			if (channel != null) {
				channel.close();
			}
			channelDirectory.closeChannel(tag);
			ProtocolHandler2 handler = (ProtocolHandler2) fileHandlers.remove(tag);
			if (handler != null) {
				handler.release();
			}
		}
	}

	/**
	 * One file handler per channel: its name is the channel id that transfers are written to.
	 */
	private ProtocolHandler2 fileHandler(String id) {
		ProtocolHandler2 handler = (ProtocolHandler2) fileHandlers.get(id);
		if (handler == null) {
			handler = new ProtocolHandler2(mContext, id);
			handler.setResponseSender(mainChannel);
			handler.setMessageSender(channelDirectory);
			handler.setCommandListener(this);
			fileHandlers.put(id, handler);
		}
		return handler;
	}

	/**
	 * 238 with [device id][guid]: listens for the viewer's second socket and announces the port as
	 * 238/4; ConnectionHandler types the channel by the device id.
	 */
	private void openDataChannel(TypedPayload payload) {
		if (payload.data == null || payload.dataLength < 1) {
			return;
		}
		String id = String.valueOf(payload.data[0] & 0xFF);
		String guid = BundleUtil.decodeString(payload.data, 1, payload.dataLength - 1);

		TcpServer server = new TcpServer(mContext);
		DataServerChannel dataChannel = new DataServerChannel(mContext, server);
		ConnectionHandler acceptor = new ConnectionHandler(mContext);
		acceptor.setParentChannel(mainChannel);
		acceptor.setListener(this);
		acceptor.setChannelManager(channelDirectory);
		acceptor.setChannelRouter(protocolHandler);
		dataChannel.setAcceptor(acceptor);
		dataChannel.setParentChannel(mainChannel);
		dataChannel.setServerMode(true);
		if (!dataChannel.initBuffers()) {
			return;
		}
		acceptor.configure(id, guid, server.getPort(), channels);
		dataChannel.setConnectInfo(id, guid, server.getPort());
		channels.put(guid, dataChannel);
		dataChannel.run();
	}

	public final boolean writeData(int kind, int type, byte[] data, int length) {
		ChannelClient channel = mainChannel;
		return channel != null && channel.writeBytes(kind, type, data, length);
	}

	public final void enableWriteMode() {
		if (mainChannel != null) {
			mainChannel.setServerMode(true);
		}
	}

	public final void close() {
		stopWaitServer();
		if (mainChannel != null) {
			mainChannel.close();
		}
		mainChannel = null;

		if (channels != null) {
			for (Iterator i = channels.values().iterator(); i.hasNext();) {
				((ChannelClient) i.next()).close();
			}
			channels.clear();
		}
		if (fileHandlers != null) {
			for (Iterator i = fileHandlers.values().iterator(); i.hasNext();) {
				((ProtocolHandler2) i.next()).release();
			}
			fileHandlers.clear();
		}
		if (protocolHandler != null) {
			protocolHandler.release();
		}
		if (modules != null) {
			modules.stop();
		}
		if (stateMonitor != null) {
			stateMonitor.clearWriteCallback();
			stateMonitor.unregisterScreenReceiver();
		}
		if (drawChannel != null) {
			drawChannel.release();
		}
		if (operator != null) {
			operator.close();
		}

		protocolHandler = null;
		modules = null;
		stateMonitor = null;
		drawChannel = null;
		operator = null;
		screenEngine = null;
		inputEngine = null;
	}
}
