package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.raltetix.common.misc.ByteEncoder;
import com.raltetix.common.zip.ByteHeaderCodec;
import com.raltetix.mvagent.MVObserverReceiver;

import java.util.HashMap;

/**
 * The constructor starts a worker HandlerThread that keeps running until shutdown quits it.
 */
public abstract class CommandEngine extends PacketSocket implements NetworkTypeListener {
	private static void reserved() {}
	DataListener eventListener = null;
	DataListener tunnelListener = null;
	DataListener defaultListener = null;
	
	// EventHandler를 위한 프로퍼티들입니다.
	private HandlerThread workerThread = null;
	private Handler handler = null;

	// 버퍼 생성을 위해 선언된 맵 들입니다.
	protected HashMap sendBuffers = null;
	protected HashMap writeBuffers = null;
	protected HashMap readBuffers = null;
	protected HashMap zipCompressors = null;

	public CommandEngine(Context context) {
		super(context);
		this.mContext = context;

		workerThread = new HandlerThread("EngineEventThread");
		// It must be started first, because getLooper returns null for a thread that is not alive.
		workerThread.start();

		HandlerThread th = workerThread;
		handler = new EngineEventHandler(this, th.getLooper());

		allocateBuffers();
		setType(2);
	}

	@Override
	protected final void allocateBuffers() {
		this.bufferSize = 0x10000;
		this.readBufferSize = 0x10000;
		this.writeBuffer = null;
		this.readBuffer = null;
		this.sendBuffers = new HashMap();
		this.writeBuffers = new HashMap();
		this.readBuffers = new HashMap();
		this.zipCompressors = new HashMap();
	}

	/**
	 * Per-key cache. A new key gets at least bufferSize bytes. A larger later request replaces the
	 * entry with an array of exactly that size and drops the old contents (e.g. 100 gives 65536,
	 * then 70000 gives 70000).
	 */
	private byte[] getSendBuffer(String key, int size) {
		byte[] buffer = (byte[]) this.sendBuffers.get(key);
		if (buffer == null && size <= this.bufferSize) {
			buffer = new byte[this.bufferSize];
			this.sendBuffers.put(key, buffer);
		} else if (buffer == null && size > this.bufferSize || size > buffer.length) {
			buffer = new byte[size];
			this.sendBuffers.put(key, buffer);
		}
		return buffer;
	}

	/**
	 * Same rule as getSendBuffer, but sized by defaultBufferSize.
	 */
	private byte[] getWriteBuffer(String key, int size) {
		byte[] buffer = (byte[]) this.writeBuffers.get(key);
		if (buffer == null && size <= this.DEFAULT_BUFFER_SIZE) {
			buffer = new byte[this.DEFAULT_BUFFER_SIZE];
			this.writeBuffers.put(key, buffer);
		} else if (buffer == null && size > this.DEFAULT_BUFFER_SIZE || size > buffer.length) {
			buffer = new byte[size];
			this.writeBuffers.put(key, buffer);
		}
		return buffer;
	}

	private byte[] getReadBuffer(String key, int size) {
		byte[] buffer = (byte[]) this.readBuffers.get(key);
		if (buffer == null && size <= this.DEFAULT_BUFFER_SIZE) {
			buffer = new byte[this.DEFAULT_BUFFER_SIZE];
			this.readBuffers.put(key, buffer);
		} else if (buffer == null && size > this.DEFAULT_BUFFER_SIZE || size > buffer.length) {
			buffer = new byte[size];
			this.readBuffers.put(key, buffer);
		}
		return buffer;
	}

	private ByteHeaderCodec getZipper(String key) {
		ByteHeaderCodec codec = (ByteHeaderCodec) this.zipCompressors.get(key);
		if (codec == null) {
			codec = new ByteHeaderCodec();
			this.zipCompressors.put(key, codec);
		}
		return codec;
	}

	/**
	 * Afterwards the maps and the handler are null, so any later send, decompress or postMessage
	 * throws NullPointerException.
	 */
	@Override
	protected final void releaseBuffers() {
		if (sendBuffers != null) sendBuffers.clear();
		sendBuffers = (HashMap) null;
		if (writeBuffers != null) writeBuffers.clear();
		writeBuffers = (HashMap) null;
		if (readBuffers != null) readBuffers.clear();
		readBuffers = (HashMap) null;
		if (zipCompressors != null) zipCompressors.clear();
		zipCompressors = (HashMap) null;
		eventListener = null;
		tunnelListener = null;
		defaultListener = null;
		workerThread = (HandlerThread) null;
		handler = (Handler) null;
	}

	protected abstract boolean writeCommand(byte[] packet, int length);

	public boolean isReady() {
		// do nothing...
		return true;
	}
	
	public abstract boolean checkFeature(String feature);

	public abstract boolean setOption(String option);

	public abstract boolean isActive();

	public abstract boolean isRunning();

	public abstract boolean finish(boolean stopActivity);

	/**
	 * Sends command 3, then calls finish, then quits the worker thread. Every step runs even if an
	 * earlier one fails, because & does not short-circuit.
	 */
	public final boolean shutdown() {
		boolean result = true;
		byte[] packet = { 3 };
		result = result & writeCommand(packet, packet.length);
		result = result & finish(false);
		
		if (this.workerThread != null) {
			result = result & this.workerThread.quit();
			this.workerThread = null;
		}
		
		// The context is cleared last; methods that read mContext must not run after this.
		this.mContext = null;
		releaseBuffers();
		return result;
	}

	public final boolean sendExtendedCommand(int command, int code, int screenWidth, int screenHeight, int planes, int bpp, int surface, int displayWidth, int displayHeight) {
		byte[] packet = new byte[128];
		packet[0] = 7;
		int offset = 1;
		offset = ByteEncoder.writeInt(command, packet, offset);
		offset = ByteEncoder.writeInt(code, packet, offset);
		offset = ByteEncoder.writeInt(screenWidth, packet, offset);
		offset = ByteEncoder.writeInt(screenHeight, packet, offset);
		offset = ByteEncoder.writeInt(planes, packet, offset);
		offset = ByteEncoder.writeInt(bpp, packet, offset);
		offset = ByteEncoder.writeInt(surface, packet, offset);
		offset = ByteEncoder.writeInt(displayWidth, packet, offset);
		offset = ByteEncoder.writeInt(displayHeight, packet, offset);
		// The length sent is the offset returned after the ninth int, not the full 128 bytes.
		return writeCommand(packet, offset);
	}

	protected final boolean sendPackageName() {
		boolean success = true;
		String packageName = mContext.getPackageName();
		byte[] packet = new byte[128];
		packet[0] = 14;
		int offset = 1;
		// The 128-byte packet limits the package name and its terminator to 127 bytes after the
		// opcode.
		success = success & writeCommand(packet, ByteEncoder.writeNullTerminatedString(packet, offset, packageName));
		return success;
	}

	public final void setDefaultListener(DataListener listener) {
		this.defaultListener = listener;
	}

	public final void setEventListener(DataListener listener) {
		this.eventListener = listener;
	}

	private void setTunnelListener(DataListener listener) {
		this.tunnelListener = listener;
	}

	public final void sendRestartBroadcast() {
		Intent intent = new Intent(this.mContext, MVObserverReceiver.class);
		intent.setAction("com.raltetix.service.system.RESTART");
		intent.addCategory(this.mContext.getPackageName());
		this.mContext.sendBroadcast(intent);
	}

	private boolean sendPingCommand() {
		boolean success = true;
		@SuppressWarnings("unused")
		String packageName = this.mContext.getPackageName();
		byte[] packet = { 15, 1 };
		success = success & writeCommand(packet, packet.length);
		return success;
	}

	protected final boolean sendDeviceInfo() {
		boolean success = true;
		@SuppressWarnings("unused")
		String packageName = this.mContext.getPackageName();
		byte[] packet = new byte[5];
		packet[0] = 16;
		// SDK 10 and above gets 'F','A'; older versions get 'F' and a zero. All 5 bytes are sent
		// either way, trailing zeros included.
		if (Build.VERSION.SDK_INT >= 10) {
			packet[1] = 70;
			packet[2] = 65; // 'A'
		} else {
			packet[1] = 70;
		}
		success = writeCommand(packet, packet.length);
		return success;
	}

	private boolean sendSingleValue(int value) {
		byte[] packet = new byte[8];
		packet[0] = 6;
		int offset = 1;
		offset = ByteEncoder.writeInt(value, packet, offset);
		return writeCommand(packet, offset);
	}

	private boolean sendTwoValueCommand(int code, int value) {
		byte[] packet = new byte[16];
		packet[0] = 1;
		int offset = 1;
		offset = ByteEncoder.writeInt(code, packet, offset);
		offset = ByteEncoder.writeInt(value, packet, offset);
		return writeCommand(packet, offset);
	}

	public final boolean sendEnableFlag(boolean enabled) {
		byte[] packet = new byte[8];
		packet[0] = 9;
		int offset = 1;
		offset = ByteEncoder.writeInt(enabled ? 1 : 0, packet, offset);
		return writeCommand(packet, offset);
	}

	private boolean sendDisableFlag(boolean disabled) {
		byte[] packet = new byte[8];
		packet[0] = 10;
		int offset = 1;
		offset = ByteEncoder.writeInt(disabled ? 1 : 0, packet, offset);
		return writeCommand(packet, offset);
	}

	@Override
	public final void setNetworkType(int networkType) {
		byte[] packet = new byte[16];
		packet[0] = 1;
		int offset = 1;
		offset = ByteEncoder.writeInt(networkType, packet, offset);
		// Reuses opcode 1 from sendTwoValueCommand, with the network type as the code and -81 as
		// the value.
		offset = ByteEncoder.writeInt(-81, packet, offset);
		writeCommand(packet, offset);
	}

	protected abstract boolean queryValue(String key);

	public final boolean sendData(int kind, int type, byte[] data, int dataSize) {
		return sendRawData(kind, type, data, dataSize);
	}

	public final boolean sendRawData(int kind, int type, byte[] data, int dataSize) {
		return sendPacket("0", kind, type, data, dataSize);
	}

	public final boolean sendRawDataTo(String key, int kind, int type, byte[] data, int dataSize) {
		return sendPacket(key, kind, type, data, dataSize);
	}

	/**
	 * Synchronized because the buffers are shared per key. A payload that passes the filter gets
	 * an 8-byte header holding (dataSize, 0). A filtered payload is sent raw if it is non-empty,
	 * or dropped.
	 */
	private synchronized boolean sendPacket(String key, int kind, int type, byte[] data, int dataSize) {
		int toReadSocket = 0;
		int packetSize = 0;

		// The extra 8 bytes leave room for the header, since the copy starts at offset 8.
		byte writeBuffer[] = getWriteBuffer(key, dataSize + 8);
		if ((!OpcodeFilter.isAllowed(kind, type)) || (data == null)) {
			toReadSocket = 0;
		} else {
			IntPair intPair = new IntPair();
			intPair.firstValue= dataSize;
			intPair.secondValue= 0;
			intPair.writeTail(writeBuffer, 0);
			System.arraycopy(data, 0, writeBuffer, 8, dataSize);
			toReadSocket = dataSize + 8;
		}

		if (toReadSocket > 0) {
			data = writeBuffer;
			dataSize = toReadSocket;
		} else if ((toReadSocket != 0) || (data == null) || (dataSize <= 0)) {
			data = null;
			dataSize = 0;
		}


		// Example: 100 bytes of data become 108 with the header, and packetLength gives 119.
		packetSize = packetLength(dataSize);

		byte sendBuffer[] = getSendBuffer(key, packetSize);

		// Key "0" gets leading byte 0; any other key gets 12.
		if (key.equals("0")) {
			sendBuffer[0] = 0;
		} else {
			sendBuffer[0] = 12;
		}
		
		TypedInt tInt = new TypedInt();
		TypedPayload tData = new TypedPayload();

		tInt.kind = kind;
		// The length counts everything after byte 5. For 119 bytes that is 113, and the payload
		// block starts at 6.
		tInt.value = packetSize - 5 - 1;
		tInt.writeTail(sendBuffer, 1);

		tData.type = type;
		
		if (data != null && dataSize > 0) {
			tData.dataLength = dataSize;
			tData.data = data;
		}
		tData.writeTail(sendBuffer, 6);

		tInt.clear();
		tData.clear();

		return writeCommand(sendBuffer, packetSize);
	}

	@Override
	protected final int packetLength(int payloadLength) {
		// An empty payload still yields a 7-byte packet.
		return payloadLength > 0 ? 11 + payloadLength : 7;
	}

	private static int encodePacket(String key, int kind, int type, byte[] data, int dataSize, byte[] sendBuffer, int totalLength) {
		if (key.equals("0")) {
			sendBuffer[0] = 0;
		} else {
			sendBuffer[0] = 12;
		}
		
		TypedInt typedInt = new TypedInt();
		TypedPayload typedPayload = new TypedPayload();

		typedInt.kind  = kind;
		typedInt.value = totalLength - 5 - 1;
		typedInt.writeTail(sendBuffer, 1);

		typedPayload.type = type;
		if (data != null && dataSize > 0) {
			typedPayload.dataLength = dataSize;
			typedPayload.data = data;
		}
		typedPayload.writeTail(sendBuffer, 6);

		typedInt.clear();
		typedPayload.clear();
		return totalLength;
	}

	@Override
	protected final int encodePacket(int kind, int type, byte[] data, int dataSize, byte[] sendBuffer) {
		return 0;
	}

	/**
	 * Returns 0 when the filter rejects the packet or data is null, otherwise dataSize + 8.
	 */
	private static int encodeData(int kind, int type, byte[] data, int dataSize, byte[] writeBuffer) {
		int result = 0;
		if (OpcodeFilter.isAllowed(kind, type) && data != null) {
			IntPair tmpSize = (new IntPair());
			tmpSize.firstValue  = dataSize;
			tmpSize.secondValue = 0;
			tmpSize.writeTail(writeBuffer, 0);
			System.arraycopy(data, 0, writeBuffer, 0x8, dataSize);
			result = dataSize + 0x8;
		}
		
		return result;
	}

	/**
	 * Only strips the 8-byte header added on send. It returns false for filtered or empty payloads
	 * and for lengths under 8 or beyond the array.
	 */
	public final boolean decompressPacket(TypedInt typedInt, TypedPayload typedPayload, String key) {
		try {
			boolean result = false;
			
			if (OpcodeFilter.isAllowed(typedInt.kind, typedPayload.type) && typedPayload.dataLength > 0) {
				if (typedPayload.data == null || typedPayload.dataLength < 0x8
						|| typedPayload.dataLength > typedPayload.data.length) {
					Logger2.error("decompress error : invalid data length " + typedPayload.dataLength);
					return false;
				}
				int decompressedSize = typedPayload.dataLength - 0x8;
				byte[] decompressedData;
				// These kinds reuse the per-key read buffer, so the next packet for the same key
				// overwrites it. That buffer may be longer than dataLength, so read by dataLength.
				if ((typedInt.kind == 0xd1 && typedPayload.type >= 0x3d) || typedInt.kind == 0xed) {
					decompressedData = getReadBuffer(key, decompressedSize);
				} else {
					decompressedData = new byte[decompressedSize];
				}
	
				System.arraycopy(typedPayload.data, 0x8, decompressedData, 0x0, typedPayload.dataLength - 0x8);
				typedPayload.data = decompressedData;
				typedPayload.dataLength -= 0x8;
				result = true;
			}
			return result;
		} catch (Exception e) {
			Logger2.error("decompress error : " + Log.getStackTraceString(e));
			// Rethrows the wrapped exception without a throws clause, so callers see an unchecked
			// throw.
			throw sneakyThrow(new Exception(e));
		}
	}

	/**
	 * The data must hold at least 4 bytes, because the handler reads a code from them.
	 */
	public final void postMessage(byte[] data) {
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putByteArray("engine", data);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	private void recreateHandler(HandlerThread workerThread) {
		handler = new EngineEventHandler(this, workerThread.getLooper());
	}

	// 체크 예외를 throws 선언 없이 그대로 다시 던집니다.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
