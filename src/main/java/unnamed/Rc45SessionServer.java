/*
 * Opens an Rc45Client session from public fields that the caller sets before connect. The caller
 * then starts the polling accept thread separately with startAcceptThread. Unlike Rc45P2pServer,
 * connect only requires a non-empty instantId, has no fallback and does not start the thread
 * itself. Reads go through sendBulk and report the full readCount on success. Writes, state
 * polling and the accepting flag shared with closeSession behave as in the P2P server.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.util.UUID;

public final class Rc45SessionServer extends TcpServer {
    /**
     * When non-null, sent as the session token, with commPort as the session flags.
     */
    public String alternateHost;
    public int commPort;
    private int connState;
    public String instantId;
	public String companyId;
	public String userId;
    /**
     * Session key for every rcNet call; the caller sets it, and it is 0 by default.
     */
    public int sessionId;
    public int vhubPort;
    public String vhubAddr;
    private byte[] buffer = null;
    private Rc45Client rcNet;

    public Rc45SessionServer(Context context) {
        super(context);
        // Type 9 separates this server from the P2P server's 8 and TcpServer's 5.
        setType(9);
        rcNet = new Rc45Client(mContext);
        rcNet.load();
        buffer = new byte[65545];
        if (rcNet == null){
            Logger2.error("rcNet45 is null");
        }else{
            rcNet.setBuffer(buffer);
            Logger2.debug("succeed createbuffer()");
        }
    }

    private void resetBuffer(){    	
    	buffer = new byte[65545];
        if (rcNet == null){
            Logger2.error("rcNet45 is null");
        }else{
            rcNet.setBuffer(buffer);
            Logger2.debug("succeed createbuffer()");
        }
    }

    @Override
    public final void setCallback(SocketAcceptor callback) {
        this.callback = callback;
    }

	private boolean load() {
        rcNet = new Rc45Client(mContext);
		return rcNet.load();
	}

	/**
	 * Uses the same test as acceptLoop: a state equal to errorUnknown means connected, and a null
	 * rcNet means not connected.
	 */
	@Override
	public final synchronized boolean isConnected() {
		boolean isConnected = false;
		if (rcNet != null && rcNet.queryState(sessionId) == Rc45Client.errorUnknown) {
		    isConnected = true;
        }
		return isConnected;
	}

	private boolean closeRc45()
	{
		boolean success = true;
		if (accepting) {
			accepting = false;
			Logger2.error("rc45 close in");
			success &= rcNet.sendStop(sessionId);
			success &= rcNet.sendInit(sessionId);
			Logger2.error("rc45 close out : " + success);
		}
		return success;
	}

	private static boolean isEmpty(String str) {
		if (str == null || str.equals(""))
			return true;
		return false;
	}

	/**
	 * Uses version 1002 where the P2P server uses 1001. Returns true only when both sendStart and
	 * makeSession succeed. Unlike the P2P server, it does not call sendSetLevel and does not start
	 * the accept thread.
	 */
	@Override
	public final synchronized boolean connect() {
		boolean success = false;
		RequestParams request = rcNet.newRequest();
		request.version = 1002;
		request.userName = instantId;
		request.password = userId;
		request.domain = companyId;
		request.hostName = vhubAddr;
		request.width = vhubPort;
		request.retryCount = 1;
		request.priority = sessionId;

		Logger2.verbose("------------------- RC45 -------------------");
		Logger2.verbose("serverLoginInfo.product     : " + request.version);
		Logger2.verbose("serverLoginInfo.instantID   : " + request.userName);
		Logger2.verbose("serverLoginInfo.userID      : " + request.password);
		Logger2.verbose("serverLoginInfo.companyID   : " + request.domain);
		Logger2.verbose("serverLoginInfo.vhubAddr    : " + request.hostName);
		Logger2.verbose("serverLoginInfo.vhubPort    : " + request.width);
		Logger2.verbose("serverLoginInfo.commType    : " + request.retryCount);
		Logger2.verbose("serverLoginInfo.mainSession : " + request.priority);
		Logger2.verbose("--------------------------------------------");

		// Only instantId is checked, so an empty vhubAddr still reaches sendStart.
		if (isEmpty(request.userName)) {
			Logger2.error("checkNull fail : " + sessionId);
		} else {
			SessionParams sessionParams = rcNet.newSessionParams();
            // Without alternateHost the session params keep their defaults, and serverPort is not
            // used.
            if (alternateHost != null) {
                sessionParams.sessionToken = alternateHost;
                sessionParams.sessionFlags = commPort;
            }
			if (!rcNet.sendStart(sessionId)) {
				Logger2.error( "CreateRSNet fail : " + sessionId );
			} else if (!rcNet.makeSession(request, sessionParams)) {
				Logger2.error( "MakeSession fail : " + sessionId );
			} else {
				Logger2.info( "MakeSession Success : " + sessionId );
                success = true;
			}
		}

		return success;
	}

    /**
     * connect does not start polling; this starts the thread that runs acceptLoop against the
     * session opened by connect.
     */
    public final void startAcceptThread() {
        new AcceptThread(this).start();
    }

	/**
	 * Clears accepting so acceptLoop stops, ends the session if it was accepting, drops the
	 * callback and always returns true.
	 */
	private synchronized boolean closeSession() {
		boolean success = true;
		if(accepting) {
			accepting = false;

			Logger2.error("rc45 close in");
			success &= rcNet.sendStop(sessionId);
			success &= rcNet.sendInit(sessionId);
			Logger2.error("rc45 close out : " + success);
		}
		callback = null;
		return true;
	}

	@Override
	public final int getPort() {
		if (rcNet == null) return -1;
		return rcNet.queryLevel(sessionId);
	}

	/**
	 * Asks sendBulk to fill buffer with readCount bytes. Returns readCount on success and -1 on
	 * failure or when rcNet is null, never a partial count.
	 */
	@Override
	protected final int readFully(BufferedInputStream inputStream, byte[] buffer, int readCount) {
		int result = -1;
		if (rcNet == null) {
			Logger2.warn("rcNet45 is null");
		} else {
			if (rcNet.sendBulk(sessionId, readCount, buffer)) {
				result = readCount;
			}
		}
		return result;
	}

	/**
	 * Sends the first writeCount bytes through the session; returns false when rcNet is null or
	 * the send fails.
	 */
	@Override
	protected final boolean writeBytes(byte[] buffer, int writeCount) {
		boolean written = false;
        if (rcNet == null) {
            Logger2.warn("rcNet45 is null");
        } else {
            written = rcNet.sendData(sessionId, buffer, 0, writeCount);
        }
		return written;
	}

	/**
	 * Same polling loop as the P2P server: checks once a second, passes a null socket on success,
	 * and closes the session and reports failure on errorFormat.
	 */
	@Override
	public final boolean acceptLoop() {
		Logger2.debug("server is running..(id:" + clientId + "])");
		accepting = true;

		while(accepting){
			try {
				connState = rcNet.queryState(sessionId);
				if (connState == Rc45Client.errorUnknown) {
					Logger2.debug("Connect success");
					if (callback != null) {
						callback.acceptSocket(null);
					}
					break;
				} else if (connState == Rc45Client.errorFormat) {
					Logger2.error("Connect fail");
					if (callback != null) {
						callback.onFailure();
					}
					closeSession();
					return false;
				}

				Thread.sleep(1000);
			} catch(Exception e) {
				accepting = false;
				Logger2.error("Error Server AcceptSocket:" + Log.getStackTraceString(e));
				if(callback != null) {
					callback.onFailure();
				}
				return false;
			}
		}

		return true;
	}

	private static String newUuid() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Ends the session through closeSession without calling TcpServer.disconnect; always returns
	 * true.
	 */
	@Override
	public final boolean disconnect() {
		closeSession();
		return true;
	}
}
