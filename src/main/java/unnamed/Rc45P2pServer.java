/*
 * Replaces TcpServer's local socket with a session run through Rc45Client: the constructor loads
 * login fields from the current user, connect opens a session with them, and a background
 * AcceptThread polls the session state once a second until it reports connected or failed. Reads
 * and writes then go through rcNet, keyed by sessionId, instead of through streams. The accepting
 * flag is shared with the accept thread, and closeSession clears it and sends stop and init to end
 * both the loop and the session. If the user's hub address or instant id is empty, only the login
 * fields are set and connect takes the P2P path.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.util.UUID;

public final class Rc45P2pServer extends TcpServer {
	/**
	 * Last state read by acceptLoop from rcNet.queryState.
	 */
	private int connState;
	private String instantId;
	private String companyId;
	private String userId;
	/**
	 * Session key passed to every rcNet call; both configuration paths set it to 60.
	 */
	private int sessionId;
	private int vhubPort;
	private String vhubAddr;
	/**
	 * Receive buffer handed to rcNet through setBuffer; resetBuffer replaces the whole array.
	 */
	private byte[] buffer = null;
	private Rc45Client rcNet;

	public Rc45P2pServer(Context context) {
		super(context);
		setType(8);
		
		// In verbose mode the user's hub address and port are skipped, so vhubAddr stays null and
		// vhubPort stays 0, and connect goes straight to connectP2p.
		if (Rc45Client.verboseEnabled) {
            initP2pMode();
        } else {
			String tmpInstantID 	= DeviceInfo.getCurrentUser().getInstantId();
			String tmpVhubAddr		= DeviceInfo.getCurrentUser().getVhubAddr();
			
			// The refresh runs between reading the address and reading the port; a CodedException
			// is only logged, so the port is still read and construction goes on.
			try {
				DeviceInfo.getCurrentUser().refreshSession();
			} catch (CodedException e) {
				Logger2.errorException(e);
			}
			
			int tmpVhubPort = DeviceInfo.getCurrentUser().getVhubPort();
			
			// Both the hub address and the instant id must be non-empty; otherwise the hub fields
			// stay unset and initP2pMode fills in only the login fields.
			if (!isEmpty(tmpVhubAddr) && !isEmpty(tmpInstantID)) {
			    instantId = tmpInstantID;
			    userId = "mobizen";
				companyId = "ExampleCorp";
				vhubAddr = tmpVhubAddr;
				vhubPort = tmpVhubPort;
				sessionId = 60;
			} else {
				Logger2.error("Init fail.");
				initP2pMode();
			}		
		}

		// The client is created and loaded before the 65545-byte buffer is attached to it.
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

	/**
	 * Swaps in a fresh buffer of the same size and registers it with rcNet, so the client stops
	 * using the old array.
	 */
	private void resetBuffer(){
		buffer = new byte[65545];
		if (rcNet == null){
			Logger2.error("rcNet45 is null");
		}else{
			rcNet.setBuffer(buffer);
			Logger2.debug("succeed createbuffer()");
		}
	}

	/**
	 * Stores the acceptor that acceptLoop notifies on success or failure.
	 */
	@Override
	public final void setCallback(SocketAcceptor callback) {
		this.callback = callback;
	}

	/**
	 * Repeats the constructor's configuration step and always returns true, even when the refresh
	 * fails or setup falls back to initP2pMode.
	 */
	private boolean loadConfig() {
		if (Rc45Client.verboseEnabled) {
            initP2pMode();
        } else {
			String tmpInstantID 	= DeviceInfo.getCurrentUser().getInstantId();
			String tmpVhubAddr		= DeviceInfo.getCurrentUser().getVhubAddr();			
			
			try {
				DeviceInfo.getCurrentUser().refreshSession();
			} catch (CodedException e) {
				Logger2.errorException(e);
			}
			
			int tmpVhubPort = DeviceInfo.getCurrentUser().getVhubPort();

			if (!isEmpty(tmpVhubAddr) && !isEmpty(tmpInstantID)) {
			    instantId = tmpInstantID;
			    userId = "mobizen";
				companyId = "ExampleCorp";
				vhubAddr = tmpVhubAddr;
				vhubPort = tmpVhubPort;
				sessionId = 60;
			} else {
				Logger2.error("Init fail.");
				initP2pMode();
			}
		}
		return true;
	}

	/**
	 * Sets only the login fields and the session id; vhubAddr and vhubPort keep whatever values
	 * they already held.
	 */
	private void initP2pMode() {
		Logger2.verbose("initP2PMode");
		instantId 		= DeviceInfo.getCurrentUser().getInstantId();
        userId 			= "mobizen";
		companyId 		= "ExampleCorp";
		sessionId 		= 60;
	}

	/**
	 * Replaces rcNet with a newly created client and returns whatever its load reports.
	 */
	private boolean load() {
        rcNet = new Rc45Client(mContext);
		return rcNet.load();
	}

	/**
	 * Reports connected only when the session state equals Rc45Client.errorUnknown, the same value
	 * acceptLoop treats as success; returns false when rcNet is null.
	 */
	@Override
	public final synchronized boolean isConnected() {
		boolean hasConnected = false;
		if(rcNet == null) return false;
        int rsultConnected = rcNet.queryState(sessionId);

        if(rsultConnected == Rc45Client.errorUnknown) {
            hasConnected = true;
        }

        Logger2.debug("RC45 Socket status:"+rsultConnected);
        return hasConnected;
	}

	/**
	 * Ends the session only while accepting is set, clearing the flag first so acceptLoop stops.
	 * Because &= does not short-circuit, sendInit still runs after a failed sendStop, and the
	 * result is true only if both succeed; it is also true when nothing was accepting.
	 */
	private boolean closeRc45()
	{
		boolean ret = true;
		if (accepting) {
			accepting = false;
			Logger2.error("rc45 close in");
			ret &= rcNet.sendStop(sessionId);
			ret &= rcNet.sendInit(sessionId);
			Logger2.error("rc45 close out : " + ret);
		}
		return ret;
	}

	/**
	 * Treats null and the empty string alike.
	 */
	private static boolean isEmpty(String str) {
		if (str == null || str.equals(""))
			return true;
		return false;
	}

	/**
	 * Builds a login request from the configured fields and opens a session. Any failure on the
	 * direct path retries through connectP2p, and that result becomes the return value. On success
	 * only the accept thread is started, so the method returns before the session actually reports
	 * connected.
	 */
	@Override
	public final synchronized boolean connect() {
		boolean connected = true;
		if (Rc45Client.verboseEnabled) {
            connected = connectP2p();
        } else {
			// The request fields carry the login data: userName gets instantId, password gets
			// userId, domain gets companyId, hostName the hub address, width the hub port and
			// priority the session id.
			RequestParams request = rcNet.newRequest();
			request.version = 1001;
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

			// With no instant id or no hub address, the direct attempt is skipped entirely.
			if (isEmpty(request.userName) || isEmpty(request.hostName)) {
				Logger2.error("checkNull fail : " + sessionId);

                // fall back to the P2P connection
                connected = connectP2p();
            } else {
				SessionParams sessionParams = rcNet.newSessionParams();

				// A positive inherited serverPort, 14434 unless changed, is passed on as the
				// session flags.
				if(serverPort > 0) {
				    sessionParams.sessionFlags = serverPort;
                }

				// sendStart must succeed before sendSetLevel and makeSession are tried.
				if (!rcNet.sendStart(sessionId)) {
					Logger2.error( "CreateRSNet fail : " + sessionId );
                    // fall back to the P2P connection
                    connected = connectP2p();
                } else {
					rcNet.sendSetLevel(sessionId);
					if (!rcNet.makeSession(request, sessionParams)) {
						Logger2.error( "MakeSession fail : " + sessionId );
                        // fall back to the P2P connection
                        connected = connectP2p();
                    } else {
						Logger2.info( "MakeSession Success : " + sessionId );
                        // The accept thread starts only after makeSession succeeds, and it is the
                        // thread that later calls the callback.
                        new AcceptThread(this).start();
					}
				}
			}
		}

		return connected;
	}

	/**
	 * Sends the same request as the direct path of connect but without the empty-field check. It
	 * returns false when the start or the session fails, and there is no further fallback.
	 */
	private boolean connectP2p() {
        boolean success = true;
		Logger2.info("connectP2PMode");

		RequestParams request = rcNet.newRequest();
		request.version = 1001;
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
		{
			SessionParams sessionParams = rcNet.newSessionParams();
            if(serverPort > 0) {
                sessionParams.sessionFlags = serverPort;
            }

            if (!rcNet.sendStart(sessionId)) {
                Logger2.error( "CreateRSNet fail : " + sessionId );
                success = false;
            } else {
                rcNet.sendSetLevel(sessionId);
                if (!rcNet.makeSession(request, sessionParams)) {
                    Logger2.error( "MakeSession fail : " + sessionId );
                    success = false;
                } else {
                    Logger2.info( "MakeSession Success : " + sessionId );
                    new AcceptThread(this).start();
                }
			}
		}

		return success;
	}

	/**
	 * Works like closeRc45 but also drops the callback, and always returns true whatever the stop
	 * and init calls return.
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

	/**
	 * Returns rcNet's level for the session rather than a socket port, or -1 when rcNet is null.
	 */
	@Override
	public final int getPort() {
		if(rcNet == null) return -1;
		return rcNet.queryLevel(sessionId);
	}

	/**
	 * Ignores the input stream and fills buffer from rcNet; returns the length queryValue reports,
	 * or -1 when rcNet is null.
	 */
	@Override
	protected final int readFully(BufferedInputStream inputStream, byte[] buffer, int readCount) {
		int result;
		if (rcNet == null) {
			Logger2.warn("rcNet45 is null");
			result = -1;
		} else {
			int readLength;
			Logger2.debug("rc45 read ready");
			readLength = rcNet.queryValue(sessionId, readCount, buffer);
			
			result = readLength;
			Logger2.debug("rc45 read end");
		}
		return result;
	}

	/**
	 * Sends the first writeCount bytes of buffer through the session; returns false when rcNet is
	 * null or sendData fails.
	 */
	@Override
	protected final boolean writeBytes(byte[] buffer, int writeCount) {
		boolean written = false;
		if (rcNet == null) {
			Logger2.warn("rcNet45 is null");
		} else {
			Logger2.debug("ready write()");
			written = rcNet.sendData(sessionId, buffer, 0, writeCount);
		}
		return written;
	}

	/**
	 * Runs on AcceptThread and polls the session state every second while accepting is set. A
	 * connected state notifies the callback and returns true, errorFormat reports failure and
	 * closes the session, and any other state keeps waiting. If another thread clears accepting,
	 * the wait ends and the method returns true.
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
                        // The socket passed is null because data moves through rcNet, not through
                        // a java.net.Socket.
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

				// An interrupt during this one-second pause lands in the catch and is reported as
				// a failure.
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

	@Override
	public final boolean disconnect() {
		closeSession();
		return true;
	}
}
