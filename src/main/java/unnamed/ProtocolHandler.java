/*
 * Drives a backup/restore protocol by routing incoming message types to handlers that share one
 * current item, one reply buffer, a mode and a started flag. Setup runs in this order: init, then
 * setTransport wires the channel and its event listener. A start message sets the mode and
 * allocates the buffer. An item-start message picks a lazily created list or file handler and
 * replies with its start packet, and data, finish, release and reset messages follow. Backup
 * chunks are pumped on the thread pool, and every reply goes out through the transport.
 */
package unnamed;

import android.content.Context;
import com.raltetix.common.misc.ByteConverter;
import com.raltetix.common.threadpool.ThreadPool;

public final class ProtocolHandler {
	protected Context mContext = null;
	protected BlockTransfer currentItem = null;
	protected BackupRestoreSession listItemHandler = null;
	protected DbBlockTransfer fileItemHandler = null;
	
	protected DataWriter responseCallback = null;
	protected DataWriter transport = null;
	
	protected ThreadPool threadPool = null;
	
	protected byte[] buffer = null;
	
	protected int mode = 0;
	protected int itemType = 0;
	protected boolean started = false;
	
	private ChannelClient session = null;
	
	ChannelEventListener eventListener = null;
	
	private ChannelEventListener channelListener = new ChannelEventListener2(this);
	
	public ProtocolHandler(Context context) {
		mContext = context;
	}
	
	public final boolean init() {
		threadPool = new ThreadPool(1);
		return true;
	}
	
	/**
	 * Clears the context too, so handlers created after release get a null context unless a new
	 * instance is used.
	 */
	public final void release() {
		if (listItemHandler != null) {
			listItemHandler.close();
		}
		listItemHandler = null;
		
		if (fileItemHandler != null) {
			fileItemHandler.release();
		}
		fileItemHandler = null;
		
		if (threadPool != null) {
			threadPool.stop();
		}
		threadPool = null;

		
		mContext = null;
		buffer = null;
		responseCallback = null;
		transport = null;
		currentItem = null;
		mode = 0;
		itemType = 0;
		started = false;
	}
	
	/**
	 * A NullPointerException from any handler ends the message silently; for example, an item
	 * start with an unknown type makes currentItem null, so no reply is sent. Type 2 does nothing,
	 * and 80 and 99 both cancel everything.
	 */
	public final void dispatch(int type, byte[] args, int length) {
		try {
			switch (type) {
			case 0: 
				handleStart(args);
				break;
			case 1:
				handleItemStart(args);
				break;
			case 2:
				break;
			case 3:
				handleItemData(args, length);
				break;
			case 4:
				receiveItem(args, length);
				break;
			case 6:
				finishItem();
				break;
			case 7:
				releaseItem();
				break;
			case 8:
				resetSession();
				break;
			case 80:
				cancelAll();
				break;
			case 99: 
				cancelAll();
				break;
			default:
				Logger2.error("Not defined protocol");
				break;
			}
		} catch (NullPointerException ignore) {}
	}
	
	private void handleStart(byte[] args) {
		// The mode is the first byte read as unsigned, 0 to 255; the buffer is allocated once and
		// reused until release.
		setMode(args[0] & 0xFF);
		
		if(buffer == null) buffer = new byte[ProtocolHandler2.getBufferSize()];
		started = true;
	}
	
	private void handleItemStart(byte[] args) {
		byte[] resp;
		int replyLen = 0;
		resp = buffer;
		
		if(started) {
			// The item type is a little-endian int from the first four bytes of args.
			setItemType(ByteConverter.bytesToIntLE(args, 0));
			currentItem = getItemHandler(getItemType());
			currentItem.setup(getMode(), getItemType());
			
			replyLen = currentItem.buildStartPacket(resp);
			
			// a larger reply buffer is only used for this one response
			if(replyLen > resp.length && replyLen <= 1048576) {
				resp = new byte[replyLen];
				replyLen = currentItem.buildStartPacket(resp);
			}
			else if(replyLen > 1048576) {
				Logger2.error("Response information is too large. (memory over) : " + replyLen);
				buffer[0] = 1;
				replyLen = 1;
			}
		} else {
			buffer[0] = 1;
			replyLen = 1;
		}

		Logger2.verbose("write - rpltBRItemStartResponse : " + replyLen);
		sendMessage(2, resp, replyLen);
	}
	
	/**
	 * A failed check sends an error, yet mode 1 still goes on to submit the backup task.
	 */
	private void handleItemData(byte[] args, int length) {
		if (!currentItem.checkResponse(args, length)) {
			sendError();
		}
		if (getMode() == 1) {
			
			startBackup();

		}
	}
	
	private void startBackup() {
		threadPool.submit(new BackupTask(this, "Backup"));
	}
	
	/**
	 * Returns true when the item ends normally, after releasing its database, and false on a
	 * failure code, e.g. -2, which makes BackupTask send an error.
	 */
	protected final boolean pumpItems() {
		int size = 0;
		boolean cont = true;

		while (cont) {
			size = currentItem.fillDataChunk(buffer);
			// 0 or -1 ends the item normally, anything lower is a failure
			if (size > 0) {
				sendMessage(4, buffer, size);
			} else if (size < -1) {
				cont = false;
				break;
			} else {
				currentItem.releaseDatabase();
				break;
			}
		}
		return cont;
	}
	
	protected final void sendDone() {
		sendCode(6);
	}
	
	/**
	 * File transfers get a one-byte status (0 success, 1 failure) on code 5 for every block; list
	 * transfers get a reply only on failure.
	 */
	private void receiveItem(byte[] args, int len) {
		boolean result = currentItem.receiveData(args, len);
		
		if(currentItem instanceof DbBlockTransfer) {
			if(result) buffer[0] = 0;
			else buffer[0] = 1;
			
			sendMessage(5, buffer, 1);
		} else if(!result) {
			sendError();
		}
	}

	private void finishItem() {
		currentItem.releaseDatabase();
	}
	
	private void sendAbort() {
		sendCode(80);
	}
	
	/**
	 * The item is cancelled before the status goes out, so BackupTask sees isCancelled only for
	 * cancels from elsewhere.
	 */
	protected final void sendError() {
		currentItem.cancel();
		Logger2.error("write - rpltBRError : 1");
		buffer[0] = 1;
		sendMessage(81, buffer, 1);
	}
	
	/**
	 * Dropping the reference makes the next item start choose a handler again.
	 */
	private void releaseItem() {
		if (currentItem != null) {
			currentItem.resetState();
		}
		currentItem = null;
		setItemType(0);
	}
	
	/**
	 * Handlers are kept and only their controllers released, so later items reuse them; transport
	 * still refers to the closed session.
	 */
	private void resetSession() {
		if(listItemHandler != null) listItemHandler.releaseController();
		if(fileItemHandler != null) fileItemHandler.releaseController();
		
		setMode(0);
		started = false;
		
		if(session != null) {
			session.close();
			session = null;
		}
	}
	
	protected final void cancelAll() {
		if (currentItem != null) {
			currentItem.cancel();
		}
		setItemType(0);
		resetSession();
	}
	
	/**
	 * Both writers pass 237 as the first argument and return false when no transport is set.
	 */
	private boolean sendCode(int code) {
		if(transport != null) {
			return transport.writeBytes(237, code, null, 0);
		}
		
		return false;
	}
	
	private boolean sendMessage(int code, byte[] msg, int length) {
		if(transport != null) {
			return transport.writeBytes(237, code, msg, length);
		}
		
		return false;
	}
	
	/**
	 * Handlers are created and initialized once, then reused for every later item of their kind;
	 * unknown types yield null.
	 */
	private BlockTransfer getItemHandler(int type) {
		if(ItemTypes.isListItem(type)) {
			if(listItemHandler == null) {
				listItemHandler = new BackupRestoreSession(mContext);
				listItemHandler.init();
			}

			return listItemHandler;
		} else if(ItemTypes.isFileItem(type)) {
			if(fileItemHandler == null) {
				fileItemHandler = new DbBlockTransfer(mContext);
				fileItemHandler.init();
			}
			
			return fileItemHandler;
		} else {
			Logger2.error("Not defined item type.");
		}
		
		return null;
	}
	
	private void setMode(int mode) {
		this.mode = mode;
	}
	
	private int getMode() {
		return this.mode;
	}
	
	private void setItemType(int type) {
		this.itemType = type;
	}
	
	private int getItemType() {
		return this.itemType;
	}
	
	public final void setResponseCallback(DataWriter responseCallback) {
		this.responseCallback = responseCallback;
	}
	
	public final void setEventListener(ChannelEventListener listener) {
		this.eventListener = listener;
	}
	
	private static boolean isAvailable() {
		
		return true;
	}
	
	/**
	 * The same object is the session that reset closes and the transport for replies; registering
	 * channelListener routes channel state codes to cancelAll. The argument must not be null.
	 */
	public final void setTransport(ChannelClient session) {
		this.session = session;
		this.transport = session;
		this.session.setEventCallback(channelListener);
	}
}
