package unnamed;

import android.content.Context;
import android.os.Message;

import com.raltetix.mvagent.MessageHandler;
import com.raltetix.mvagent.config.AccountInfo;

import java.net.Socket;

/**
 * The USB session. In server mode the phone listens (DataServerChannel on a TcpServer, port from
 * 14434, which getServerPort gives for the port file) and the PC connects through the forwarded
 * port; in client mode the phone connects to the host. The channel runs in USB mode: every frame
 * carries an 8-byte length prefix. The viewer's frames go to the same handlers as a Wi-Fi viewer's
 * (an EngineManager serving this channel); states go to the listener, and once the channel is
 * connected (1110) the agent hears 1103.
 */
public final class ChannelManager implements ChannelEventListener, SocketAcceptor {
	protected Context mContext = null;
	private String serverHost = "127.0.0.1";
	private boolean serverMode = true;
	protected ChannelEventListener listener = null;
	protected ChannelStatusListener connCallback = null;
	protected MessageHandler agentListener = null;

	private PacketSocket socket = null;
	private DataServerChannel listenChannel = null;
	private StreamChannel channel = null;
	private EngineManager router = null;

	public final void setServerHost(String host) {
		serverHost = host;
	}

	public final void setServerMode(boolean server) {
		serverMode = server;
	}

	public final void setListener(ChannelEventListener l) {
		listener = l;
	}

	public final void setConnCallback(ChannelStatusListener cb) {
		connCallback = cb;
	}

	public final void setAgentListener(MessageHandler l) {
		agentListener = l;
	}

	public final boolean initialize(Context context) {
		mContext = context;
		if (serverMode) {
			socket = new TcpServer(context);
		} else {
			socket = new PacketSocket(context);
		}
		socket.setServerInfo(serverHost, ResultCodes.PORT_DEFAULT, 20);
		if (!serverMode) {
			open(new StreamChannel(context, socket));
			return true;
		}

		listenChannel = new DataServerChannel(context, socket);
		listenChannel.setAcceptor(this);
		return listenChannel.initBuffers();
	}

	/**
	 * The listener closes itself after handing over the PC's socket.
	 */
	public final int acceptSocket(Socket s) {
		SocketConnector stream = new SocketConnector(mContext);
		stream.setSocket(s);
		open(new ServerChannel(mContext, stream));
		return 0;
	}

	public final void onFailure() {
		Logger2.error("usb server can't accept");
	}

	private void open(StreamChannel ch) {
		ch.getChannel().setType(PacketSocket.TYPE_CLIENT);
		ch.setUsbMode(true);
		ch.initBuffers();
		ch.setTag("0");
		channel = ch;
		router = new EngineManager();
		router.setListener(this);
		router.setViewerChannel(ch);
		ch.setEventCallback(router);
		router.initialize(mContext);
	}

	public final void sendPacket(int kind, TypedPayload payload) {
		if (listener != null) {
			listener.sendPacket(kind, payload);
		}
	}

	public final void reportState(String tag, int state) {
		if (state == 1110) {
			if (connCallback != null) {
				connCallback.onError(1);
			}
			if (agentListener != null) {
				AccountInfo account = new AccountInfo();
				account.email = DeviceInfo.getCurrentUser().getEmail(mContext);
				Message msg = Message.obtain();
				msg.what = 1103;
				msg.obj = account;
				agentListener.handleMessage2(msg);
			}
		}
		if (listener != null) {
			listener.reportState(tag, state);
		}
	}

	public final boolean writeData(int kind, int type, byte[] data, int length) {
		StreamChannel ch = channel;
		return ch != null && ch.writeBytes(kind, type, data, length);
	}

	public final void enableWriteMode() {
		if (channel != null) {
			channel.setServerMode(true);
		}
	}

	public final int getServerPort() {
		return (socket != null) ? socket.getPort() : 0;
	}

	public final void close() {
		if (listenChannel != null) {
			listenChannel.close();
		}
		listenChannel = null;
		if (router != null) {
			router.close();
		}
		router = null;
		channel = null;
	}
}
