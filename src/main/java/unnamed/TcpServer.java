/*
 * Runs a local TCP server. connect binds a ServerSocket on a port found by WifiHelper and starts
 * an AcceptThread, whose acceptLoop hands each accepted client Socket to the SocketAcceptor
 * callback. The accepting flag is shared between the loop and disconnect. stopAccepting ends the
 * loop after the next client, and setAcceptTimeout makes a quiet wait shut the server down.
 * Subclasses override connect and acceptLoop to use other transports.
 */
package unnamed;

import android.content.Context;

import com.raltetix.common.misc.WifiHelper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class TcpServer extends PacketSocket {
	/**
	 * Accept timeout in milliseconds; zero or less leaves accept blocking with no limit.
	 */
	protected int acceptTimeoutMs;
	protected SocketAcceptor callback = null;
	/**
	 * Shared with the accept thread; clearing it ends acceptLoop at its next check.
	 */
	protected boolean accepting = true;
	protected boolean stopRequested;
	protected ServerSocket serverSocket = null;
	/**
	 * Width of the port search above serverPort used by connect.
	 */
	protected int portRange = 10;

	public TcpServer(Context context) {
		super(context);
		serverAddress = "127.0.0.1";
		serverPort = 14434;

		acceptTimeoutMs = -1;
		stopRequested = false;
		setType(5);
	}

	public void setCallback(SocketAcceptor callback) {
		this.callback = callback;
	}

	public final void stopAccepting() {
		stopRequested = true;
	}

	public final ServerSocket getServerSocket() {
		return serverSocket;
	}

	@Override
	public boolean connect() {
		try {
			// The search bounds are serverPort and serverPort plus portRange, 14434 and 14444 by
			// default, and the port returned becomes serverPort.
			serverPort = WifiHelper.findUsablePort(serverPort, serverPort + portRange);
			Logger2.verbose("server socket is preparing...(id:" + (clientId) + ", port:" + serverPort + "])");
			serverSocket = new ServerSocket();
			// Address reuse must be set before bind to take effect.
			serverSocket.setReuseAddress(true);
            InetSocketAddress localAddress = new InetSocketAddress(serverPort);
            serverSocket.bind(localAddress);
		} catch (IOException e) {
			Logger2.error(e.getLocalizedMessage());
			Logger2.error("serversocket can't create(id:" + clientId + "])");
			return false;
		}

		// Accepting runs on its own thread, so connect returns right after binding.
		new AcceptThread(this).start();
		return true;
	}

	/**
	 * Clears accepting and closes the server socket, which makes a blocked accept throw and ends
	 * acceptLoop. If close fails, the method returns false and leaves serverSocket and callback in
	 * place.
	 */
	@Override
	public boolean disconnect() {
        super.disconnect();
		accepting = false;
		if (serverSocket != null) {
			try {
				serverSocket.close();
				Logger2.debug("serversocket has just closed(id:" + (clientId) + "])");
			} catch (IOException e) {
				Logger2.error(e.getLocalizedMessage());
				return false;
			}
			serverSocket = null;
		}
		callback = null;
		return true;
	}

	/**
	 * Sets a 60-second limit that acceptLoop applies before each accept.
	 */
	public final void setAcceptTimeout() {
		acceptTimeoutMs = 60000;
	}

    @Override
	public boolean isConnected() {
		return (serverSocket != null && !serverSocket.isClosed());
	}

	/**
	 * Returns false at once when connect has not bound a socket.
	 */
	public boolean acceptLoop() {
		if(serverSocket == null) {
			return false;
		}

		Logger2.debug("server is running..(id:" + (clientId) + "])");
		try {
            accepting = true;
            Socket acceptedSocket;
            while(accepting) {
                Logger2.debug("It's waiting to connect client...");
                try {
                    // Checked on every pass, so a timeout set after the loop has started still
                    // takes effect.
                    if (acceptTimeoutMs > 0) {
                        serverSocket.setSoTimeout(acceptTimeoutMs);
                    }
                    acceptedSocket = serverSocket.accept();

                    // Keep-alive and no-delay are set on each client before it is handed to the
                    // callback.
                    acceptedSocket.setKeepAlive(true);
                    acceptedSocket.setTcpNoDelay(true);

                    Logger2.info("It has just connected new client..(id:" + (clientId) + "])");
                    if(callback != null) {
                        callback.acceptSocket(acceptedSocket);
                    }

                    // A stop request ends the loop only after one more client has been accepted,
                    // because accept blocks until a client arrives.
                    if (stopRequested) {
						accepting = false;
					}
                } catch(SocketTimeoutException te) {
                        // A timeout stops accepting and tears the server down; the loop then ends
                        // and returns true without calling onFailure.
                        accepting = false;
                        Logger2.error("Timeout server!!! ID:"+clientId);
                        disconnect();
                } catch (IOException e) {
                    // A close from disconnect also lands here, so a normal shutdown calls
                    // onFailure if the callback has not yet been cleared.
                    accepting = false;
                    Logger2.debug("Server AcceptSocket closed");
                    if(callback != null) {
                        callback.onFailure();
                    }
                    return false;
                }
            }

            return true;
		} catch(Exception e) {
			accepting = false;
			Logger2.warnException(e);

			if(callback != null) {
				callback.onFailure();
			}
		}

		return false;
	}
}
