package unnamed;

import android.content.Context;

import java.net.Socket;

/**
 * The socket passed in must be a TcpServer, or the constructor throws ClassCastException.
 */
public final class RelayChannel extends ChannelClient implements SocketAcceptor {
	private static final long RETRY_DELAY = 2000L;
	/**
	 * initBuffers tries connect at most 5 times: 1 direct call, then 4 inside retryConnect, each
	 * after a 2 s sleep, so up to 8 s of waiting.
	 */
	private final int MAX_RETRIES = 3;
	private int retryCount = 0;
	
	protected TcpServer tunnel = null;
	private DataWriter callback = null;
	
	public RelayChannel(Context context, PacketSocket socket)
	{
		super(context, socket);
		this.tunnel = (TcpServer) socket;
		retryCount = 0;
	}
	
	public final boolean setConnectionInfo(String uuId, String userId, String companyId, String vhubAddr, int vhubPort,
			int tunnelId, String viewerIp, int viewerPort) {
		Logger2.verbose("uuId(" + uuId + "), userId(" + userId + "), companyId(" + companyId + "), vhubAddr(" + vhubAddr + "), vhubPort(" + vhubPort + "), tunnelId(" + tunnelId + "),  viewerIp(" + viewerIp + "), viewerPort(" + viewerPort + ")");

		boolean result = false;
		
		// Only an Rc45SessionServer tunnel stores these values; any other tunnel returns false and
		// keeps nothing.
		if (this.tunnel instanceof Rc45SessionServer) {
			Rc45SessionServer eventTunnelServer = (Rc45SessionServer) this.tunnel;
			eventTunnelServer.instantId = uuId;
			eventTunnelServer.userId = userId;
			eventTunnelServer.companyId = companyId;
			eventTunnelServer.vhubAddr = vhubAddr;
			eventTunnelServer.vhubPort = vhubPort;
			eventTunnelServer.sessionId = tunnelId;
			eventTunnelServer.alternateHost = viewerIp;
			eventTunnelServer.commPort = viewerPort;
			result = true;
		}
		
		return result;
	}
	
	@Override
	public final boolean initBuffers() {
		super.initBuffers();
		this.tunnel.setCallback(this);
		boolean result = true;
		result = result & this.tunnel.connect();
		result = retryConnect(result);
		
		if (result) {
			notifyEvent(1110);
		} else {
			notifyEvent(1112);
		}
		return result;
	}

	/**
	 * retryCount is reset only by close(), so a second initBuffers without close gets fewer
	 * retries.
	 */
	private boolean retryConnect(boolean result) {
		if (false == result) {
			try {
				// An interrupt or a throwing connect ends retrying and returns the last result,
				// which is false.
				Thread.sleep(RETRY_DELAY);
				result = this.tunnel.connect();
				if (result == false && retryCount < MAX_RETRIES) {
					retryCount++;
					result = retryConnect(result);
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	@Override
	public final boolean close() {
		super.close();
		if (this.tunnel != null) {
			this.tunnel.disconnect();
			// With the tunnel nulled, connectToServer returns false until a new channel is built.
			this.tunnel = null;
		}
		
		retryCount = 0;
		return true;
	}
	
	@Override
	protected final boolean connectToServer() {
		boolean result = false;
		if (this.tunnel == null) {
			return result;
		} else {
			result = this.tunnel.connect();
			return result;
		}
	}
	
	public final void resetSession() {
		if (null != this.tunnel && this.tunnel instanceof Rc45SessionServer) {
			((Rc45SessionServer) this.tunnel).startAcceptThread();
		}
	}

	@Override
	public final void run() {
		this.running = true;
		Logger2.debug("MVRC45ClientSocketChannel run()");

		// Loops until running is cleared elsewhere, sleeping 500 ms whenever readChannel returns
		// false.
		while (this.running) {
			if (!this.readChannel()) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	@Override
	public final int acceptSocket(Socket socket) {
		// Every accept starts another thread running run() on this same channel.
		new Thread(this).start();
		return 0;
	}
	
	@Override
	public final void onFailure() {
		if (this.callback != null) {
			try {
				// The tunnel id is cast to a byte, so only its low 8 bits are sent (e.g. 300
				// becomes 44). If getTunnelId throws, the error is logged and close still runs.
				this.callback.writeBytes(209, 7, new byte[] { (byte) getTunnelId() }, 1);
			} catch (Exception e) {
				Logger2.errorException(e);
			}
		}
		
		close();
	}
	
	/**
	 * Throws for any tunnel that is not an Rc45SessionServer, including null.
	 */
	private int getTunnelId() throws Exception {
		int tunnelId = 0;
		try {
			if (this.tunnel instanceof Rc45SessionServer) {
				tunnelId = ((Rc45SessionServer) this.tunnel).sessionId;
			} else {
				throw new Exception("getTunnelID Exception");
			} 
		} catch (Throwable localThrowable) {
			throw localThrowable;
		}
		
		return tunnelId;
	}
	
	public final void setCallback(DataWriter callback) {
		this.callback = callback;
	}
}
