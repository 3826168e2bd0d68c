/*
 * Stand-in for the Java side of the RC45 native network library (P2P wait and relay through a
 * hub), which can't be had. Written from this app's calls only (Rc45P2pServer, Rc45SessionServer,
 * RelayChannel, MVApplicationEx...), it does the session's socket work in plain TCP.
 *
 * A session is started (sendStart), made (makeSession), then polled with queryState until the
 * viewer is connected (errorUnknown) or the session failed (errorFormat). Its bytes are read with
 * queryValue / sendBulk (blocking until all the bytes asked for have come) and written with
 * sendData; sendStop closes it and sendInit makes the client idle again. Once sendSetLevel has
 * allowed direct P2P for the session, makeSession waits for the viewer on the port in sessionFlags
 * (0: any free port); else it relays through the hub the request names (hostName, its port in
 * width), or with no hub connects to the viewer the session parameters name (sessionToken, its
 * port in sessionFlags). queryLevel reports the session's local port. On the hub link the first
 * line is the session's instant id (userName), by which the hub pairs it with the viewer; then
 * only the session's own frames travel.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class Rc45Client {
	/** The RC45 transport is used (dev_option_rc45, on unless turned off). */
	public static boolean debugEnabled = true;
	/** P2P only: Rc45P2pServer leaves out the account's hub address (the P2P wait is kept either way). */
	public static boolean verboseEnabled = false;
	/** queryState: the viewer is connected. */
	public static final int errorUnknown = 3;
	/** queryState: the session failed, or its link was lost. */
	public static final int errorFormat = -1;

	private static final int STATE_IDLE = 0;
	private static final int STATE_STARTED = 1;
	private static final int STATE_WAITING = 2;
	private static final int STATE_STOPPED = 4;
	private static final int CONNECT_TIMEOUT = 10000;

	private volatile int state = STATE_IDLE;
	private volatile int sessionId = -1;
	private boolean p2pAllowed = false;
	private byte[] buffer = new byte[65536];
	private volatile ServerSocket serverSocket = null;
	private volatile Socket socket = null;
	private volatile InputStream input = null;
	private volatile OutputStream output = null;
	private final Object readLock = new Object();
	private final Object writeLock = new Object();

	/**
	 * The native side needed the context to find its library; plain TCP needs none.
	 */
	public Rc45Client(Context context) {
	}

	/**
	 * Loads the library; the plain TCP one is always there.
	 */
	public boolean load() {
		return true;
	}

	/**
	 * The buffer incoming bytes are received into before they are copied to the reader's array.
	 */
	public void setBuffer(byte[] buf) {
		synchronized (readLock) {
			if (buf != null && buf.length > 0) {
				buffer = buf;
			}
		}
	}

	public RequestParams newRequest() {
		return new RequestParams();
	}

	public SessionParams newSessionParams() {
		return new SessionParams();
	}

	/**
	 * Starts the session with this id, dropping whatever link the client held.
	 */
	public synchronized boolean sendStart(int id) {
		closeLink();
		sessionId = id;
		p2pAllowed = false;
		state = STATE_STARTED;
		return true;
	}

	/**
	 * Lets a started session wait for the viewer directly (P2P) when no hub or viewer is named.
	 */
	public synchronized boolean sendSetLevel(int id) {
		if (id != sessionId || state != STATE_STARTED) {
			return false;
		}
		p2pAllowed = true;
		return true;
	}

	/**
	 * Relays through the hub, connects to the viewer or opens the P2P wait, as the class comment
	 * says. False when the session is not started or the socket can't be opened.
	 */
	public synchronized boolean makeSession(RequestParams request, SessionParams params) {
		if (state != STATE_STARTED || request == null || params == null) {
			return false;
		}
		try {
			if (p2pAllowed) {
				final ServerSocket server = new ServerSocket();
				server.setReuseAddress(true);
				server.bind(new InetSocketAddress(Math.max(params.sessionFlags, 0)));
				serverSocket = server;
				state = STATE_WAITING;
				new Thread(new Runnable() {
					public void run() {
						acceptViewer(server);
					}
				}, "Rc45Accept").start();
			} else if (request.hostName != null && request.hostName.length() > 0) {
				Socket hub = connectTo(request.hostName, request.width);
				hub.getOutputStream().write((request.userName + "\n").getBytes("UTF-8"));
				link(hub);
			} else if (params.sessionToken != null && params.sessionToken.length() > 0) {
				link(connectTo(params.sessionToken, params.sessionFlags));
			} else {
				Logger2.error("rc45 session " + sessionId + " has no hub, viewer or P2P wait");
				return false;
			}
		} catch (IOException e) {
			Logger2.error("rc45 session " + sessionId + " : " + e.getLocalizedMessage());
			closeLink();
			return false;
		}
		return true;
	}

	public int queryState(int id) {
		return (id == sessionId) ? state : STATE_IDLE;
	}

	/**
	 * The session's local port: the P2P wait port, or the link's; -1 without either.
	 */
	public int queryLevel(int id) {
		ServerSocket server = serverSocket;
		Socket s = socket;
		if (id != sessionId) return -1;
		if (server != null) return server.getLocalPort();
		if (s != null) return s.getLocalPort();
		return -1;
	}

	/**
	 * Reads exactly count bytes into dest; returns count, or -1 when the link fails or ends.
	 */
	public int queryValue(int id, int count, byte[] dest) {
		return read(id, count, dest);
	}

	/**
	 * As queryValue, true when all count bytes were read.
	 */
	public boolean sendBulk(int id, int count, byte[] dest) {
		return read(id, count, dest) == count;
	}

	public boolean sendData(int id, byte[] data, int offset, int count) {
		synchronized (writeLock) {
			OutputStream out = output;
			if (id != sessionId || out == null || data == null) {
				return false;
			}
			try {
				out.write(data, offset, count);
				out.flush();
				return true;
			} catch (IOException e) {
				Logger2.error("rc45 write : " + e.getLocalizedMessage());
				linkLost(out);
				return false;
			}
		}
	}

	public synchronized boolean sendStop(int id) {
		if (id != sessionId) {
			return false;
		}
		closeLink();
		state = STATE_STOPPED;
		return true;
	}

	public synchronized boolean sendInit(int id) {
		if (id != sessionId) {
			return false;
		}
		closeLink();
		sessionId = -1;
		p2pAllowed = false;
		state = STATE_IDLE;
		return true;
	}

	private int read(int id, int count, byte[] dest) {
		if (count <= 0) return 0;
		synchronized (readLock) {
			InputStream in = input;
			if (id != sessionId || in == null || dest == null || count > dest.length) {
				return -1;
			}
			int done = 0;
			try {
				while (done < count) {
					int n = in.read(buffer, 0, Math.min(buffer.length, count - done));
					if (n < 0) break;
					System.arraycopy(buffer, 0, dest, done, n);
					done += n;
				}
			} catch (IOException e) {
				Logger2.error("rc45 read : " + e.getLocalizedMessage());
			}
			if (done < count) {
				linkLost(in);
				return -1;
			}
			return count;
		}
	}

	private static Socket connectTo(String host, int port) throws IOException {
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			s.setKeepAlive(true);
			s.setTcpNoDelay(true);
		} catch (IOException e) {
			s.close();
			throw e;
		}
		return s;
	}

	/**
	 * Takes the first viewer on the wait port, then closes the port.
	 */
	private void acceptViewer(ServerSocket server) {
		try {
			Socket s = server.accept();
			s.setKeepAlive(true);
			s.setTcpNoDelay(true);
			synchronized (this) {
				if (serverSocket != server) {
					s.close();
					return;
				}
				link(s);
				serverSocket = null;
				server.close();
			}
		} catch (IOException e) {
			synchronized (this) {
				if (serverSocket == server) {
					Logger2.error("rc45 accept : " + e.getLocalizedMessage());
					serverSocket = null;
					state = errorFormat;
					try {
						server.close();
					} catch (IOException ce) {
					}
				}
			}
		}
	}

	private void link(Socket s) throws IOException {
		input = s.getInputStream();
		output = s.getOutputStream();
		socket = s;
		state = errorUnknown;
	}

	/**
	 * A failed stream marks the session failed, unless the link was closed or replaced meanwhile.
	 */
	private synchronized void linkLost(Object stream) {
		if ((stream == input || stream == output) && state == errorUnknown) {
			state = errorFormat;
		}
	}

	private synchronized void closeLink() {
		ServerSocket server = serverSocket;
		Socket s = socket;
		serverSocket = null;
		socket = null;
		input = null;
		output = null;
		try {
			if (server != null) server.close();
		} catch (IOException e) {
		}
		try {
			if (s != null) s.close();
		} catch (IOException e) {
		}
	}
}
