/*
 * Frames outgoing packets and reads fixed-length incoming ones over a TCP socket. Callers call
 * setServerInfo, then connect, which opens the socket and its buffered streams. writePacket builds
 * each frame in writeBuffer (an optional 8-byte relay header, a 5-byte header, an id byte and,
 * when there is data, a 4-byte little-endian length plus the data), and writeBytes sends it.
 * readPacket and readPacketWithLength fill readBuffer through readFully, and decompressPacket
 * strips the 8-byte prefix that encodePacket adds. bufferSize and readBufferSize are static, so
 * they are shared by all instances.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.raltetix.common.misc.ByteConverter;
import com.raltetix.common.zip.ByteHeaderCodec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Server와 Socket 연결을 위한 class.
 * 
 */
public class PacketSocket {
	/**
	 * Values for setType; only TYPE_CLIENT changes behavior in this class, by making writePacket
	 * add the 8-byte relay header.
	 */
	public static final int TYPE_CLIENT = 1;
	/**
	 * 무선네트워크.
	 */
	public static final int TYPE_WIFI = 2;
	/**
	 * 블루투스.
	 */
	public static final int TYPE_BLUETOOTH = 3;
	/**
	 * 릴레이.
	 */
	public static final int TYPE_RELAY = 4;

    public static final int TYPE_PROXY = 5;

	/**
	 * 라우터.
	 */
	public static final int TYPE_ROUTER = 6;

    public static final int TYPE_DEVICE = 7;
    public static final int TYPE_GATEWAY = 8;
    public static final int TYPE_HUB = 9;

    /**
     * 10 MiB: reallocateReadBuffer refuses larger reads, and decompressPacket rejects bodies
     * larger than this.
     */
    public static final int MAX_PACKET_SIZE = 10 * 1024 * 1024;

	/**
     * default bufferSize.
     */
    public static int DEFAULT_BUFFER_SIZE = 65536;

    /**
     * socket에서 사용하는 BufferSize.
     */
    public static int bufferSize = 65536;
    /**
     * read BufferSize.
     */
    public static int readBufferSize = DEFAULT_BUFFER_SIZE;
    /**
     * mContext.
     */
	protected Context mContext = null;
	/**
	 * netType.
	 */
	private int connectionType = 0;
	/**
     * buffers (read/write/temp).
     */
    protected byte[] readBuffer = null;
    /**
     * Holds one complete outgoing frame; writePacket grows it when a frame is longer.
     */
    protected byte[] writeBuffer = null;
    /**
     * Reused by decompressPacket for some kinds, so data handed out from it is overwritten by the
     * next such packet.
     */
    protected byte[] decompressBuffer = null;
    /**
     * Receives encodePacket's output, an 8-byte prefix plus the payload, and grows to pduLength +
     * 8 when needed.
     */
    protected byte[] tempBuffer = null;
    /**
     * outputStream.
     */
    protected BufferedOutputStream outputStream = null;
    /**
     * inputStream.
     */
    protected BufferedInputStream inputStream = null;

    /**
     * packet header.
     */
    protected TypedInt header = null;
    /**
     * socket.
     */
    protected Socket socket = null;

    /**
     * connection info: server address.
     */
    protected String serverAddress = null;
    /**
     * connection info: server port.
     */
    protected int serverPort = 0;
    /**
     * connection info: timeout.
     */
    protected int timeout = 20;
    /**
     * compressor.
     */
    protected ByteHeaderCodec compressor = null;
    /**
     * 로그에 표시되는 연결 id.
     */
    protected String clientId = "-1";

    /**
     * Buffers are allocated here, so writing and reading work straight after connect.
     */
    public PacketSocket(Context context) {
    	mContext = context;
    	header = new TypedInt();
        allocateBuffers();
    }
	
	public final void setType(int type) {
		this.connectionType = type;
	}
	
	private boolean isRelayType() {
    	return this.connectionType == TYPE_CLIENT;
    }
	
    /**
     * Resetting the static sizes affects every instance; this instance then gets 64 KiB buffers
     * and a new codec.
     */
    protected void allocateBuffers() {
        bufferSize = 65536;
        readBufferSize = 65536;

        writeBuffer = new byte[bufferSize];
        readBuffer = new byte[readBufferSize];

        tempBuffer = new byte[DEFAULT_BUFFER_SIZE];
        decompressBuffer = new byte[DEFAULT_BUFFER_SIZE];

        compressor = new ByteHeaderCodec();
    }

    /**
     * After this call, writePacket and readPacketWithLength throw NullPointerException and
     * readPacket returns false, until allocateBuffers runs again.
     */
    protected void releaseBuffers() {
        writeBuffer = null;
        readBuffer = null;
        tempBuffer = null;
        decompressBuffer = null;
        if (compressor != null) {
            compressor = null;
        }
    }

    public final void setClientId(String id) {
        clientId = id;
    }

    /**
     * Reflects only whether close has been called; a socket whose peer has gone still counts as
     * connected.
     */
    public boolean isConnected() {
        return (socket != null && !socket.isClosed());
    }

    public final void setServerInfo(String serverAddr, int port, int timeout) {
        this.serverAddress = serverAddr;
        this.serverPort = port;
        this.timeout = timeout;
        Logger2.verbose("Server Info- ip:" + serverAddr + ", port:" + port);
    }

    public int getPort() {
    	return this.serverPort;
    }

	/**
	 * Grows readBuffer to newsize + 1 bytes when it is missing or too small, and throws above
	 * MAX_PACKET_SIZE. It never shrinks, so one large read keeps a large buffer until disconnect.
	 */
	private boolean reallocateReadBuffer(int newsize) throws Exception {
        if (readBuffer == null || readBuffer.length < newsize) {
            if (newsize > MAX_PACKET_SIZE) {
                throw new Exception("memory allocation error");
            }
            readBuffer = new byte[newsize + 1];
            Logger2.warn("read buffer is reallocated to newsize(" + newsize + ")");
        }

        return true;
    }

	/**
	 * The read length comes from pdu.size(), so it must be set on pdu before the call. Null
	 * arguments, a zero size (readFully then reports 0) or a stream error return false, and a size
	 * above MAX_PACKET_SIZE throws.
	 */
	public final boolean readPacket(PacketBuffer pdu) throws Exception
    {
        if (pdu == null) {
            Logger2.error("pdu is null");
            return false;
        }

        if (readBuffer == null) {
        	Logger2.error("readbuffer is null");
        	return false;
        }
        
        if (pdu.size() > readBuffer.length) {
        	Logger2.error("Memory allocation : " + pdu.size());
            reallocateReadBuffer(pdu.size());
        }

        if ((readFully(inputStream, readBuffer, pdu.size())) <= 0) {
            Logger2.error("Socket-InputStream error");
            return false;
        }

        pdu.writeBuffer(readBuffer, 0);
        return true;
    }
	
	/**
	 * Loops because a single read may return fewer bytes than asked. offset is advanced by the
	 * previous read count at the top of each pass, so the first pass starts at 0. Returns the
	 * total, 0 when sizeToRead is 0 or less, or -1 on end of stream or any read exception, with
	 * any partial data left in buffer.
	 */
	protected int readFully(BufferedInputStream instream, byte[] buffer, int sizeToRead) {
        int index = 0;
        int sizeRemain = -1;
        int offset = 0;
        int totalRead = 0;

        sizeRemain = sizeToRead;
        index = 0;
        totalRead = 0; // bytes read

        while (sizeRemain > 0) {
            offset += index;
            try {
                index = instream.read(buffer, offset, sizeRemain);
            } catch (Exception e) {
            	Logger2.error("inputStream read error : " + Log.getStackTraceString(e));
                return -1;
            }

            if (index == -1)
                return -1;

            if (index != 0) {
                totalRead += index;
                sizeRemain -= index;
            }
        }
        return totalRead;
    }
    
    /**
     * Like readPacket, but the caller passes the length, and only pduLength bytes are copied into
     * pdu; a length of 0 or less returns false before the stream is touched.
     */
    public final boolean readPacketWithLength(PacketBuffer pdu, int pduLength) throws Exception
    {
    	if (pduLength <= 0) {
        	Logger2.error("Memory allocation error");
        	return false;
        }
        
        if (pduLength > readBuffer.length) {
            reallocateReadBuffer(pduLength);
        }

        if ((readFully(inputStream, readBuffer, pduLength)) <= 0) 
        {
            Logger2.error("Socket-InputStream error");
            return false;
        }

        pdu.writeRange(readBuffer, 0, pduLength);
        return true;
    }
    
    /**
     * With a null payload, encodePacket returns 0 and writePacket takes the id-only branch, so the
     * frame is 6 bytes, or 14 for TYPE_CLIENT.
     */
    private boolean sendEmptyPacket(int encType, int cmd) {
    	boolean success = false;
    	
    	if (writePacket(encType, cmd, null, 0) == false) {
    		Logger2.error("Write fail");
    		return success;
    	}
    	
    	return true;
    }
    
    /**
     * The string is sent as UTF-16LE followed by two zero bytes from the array's default fill:
     * "AB" becomes 41 00 42 00 00 00.
     */
    private boolean sendStringPacket(int encType, int cmd, String payload) {
    	boolean success = false;
		byte[] unicodeStr = null;
		try {
			unicodeStr = payload.getBytes("UTF-16LE");
		} catch(UnsupportedEncodingException e) {
			Logger2.error("UnsupportedEncodingException:" + e.getLocalizedMessage());
			return success;
		}
		
		byte[] unicodeTermStr = new byte[unicodeStr.length + 2];
		System.arraycopy(unicodeStr, 0, unicodeTermStr, 0, unicodeStr.length);

		if (writePacket(encType, cmd, unicodeTermStr, unicodeTermStr.length) == false) {
			Logger2.error("Write fail");
			return success;
		}
		
		return true;
    }
	
	/**
	 * Example without relay: a 100-byte payload that encodePacket accepts becomes 108 bytes,
	 * packetLength gives 118 and header.value is 113. With TYPE_CLIENT, totalLength is 126 and the
	 * relay header holds 118 then 53. synchronized keeps concurrent senders on one object from
	 * mixing frames in the shared buffers.
	 */
	public synchronized boolean writePacket(int encType, int encID, byte[] payload, int pduLength) {
		byte[] dataToWrite = null;
		int length = 0;

		// write buffer를 채운다.
		this.header.clear();
		
		// Grown before encoding, because encodePacket writes pduLength + 8 bytes.
		if ((pduLength + 8) > tempBuffer.length) {
			tempBuffer = new byte[pduLength + 8];
		}

        int lengthSize = this.encodePacket(encType, encID, payload, pduLength, tempBuffer);
        // A positive result means the payload was wrapped; 0 with a payload sends it raw; with no
        // payload, length stays 0 and only the id goes out.
        if (lengthSize > 0) {
        	length = lengthSize;
        	dataToWrite = tempBuffer;
        }
        else if (lengthSize == 0 && payload != null && pduLength > 0) {
        	// 인코딩하지 않은 데이터를 그대로 보낸다.
        	length = pduLength;
        	dataToWrite = payload;
        }

        int totalLength = packetLength(length);
        // TYPE_CLIENT reserves 8 bytes at the front for the relay header, which is filled in last.
        if (this.isRelayType()) {
        	totalLength += 8;
        }
        
        if (totalLength > writeBuffer.length) {
            writeBuffer = new byte[totalLength];
        }

        int offset = 0;
        if (this.isRelayType()) {
        	offset = 8;
        }

        header.kind = encType;
        header.value = totalLength - 5;
        header.writeTail(writeBuffer, offset);
        offset += 5;

        if (dataToWrite != null && length > 0) {
            // data를 포함한다.
            writeBuffer[offset] = (byte) encID;
            offset += 1;
            System.arraycopy(ByteConverter.intToBytesLE(length), 0, writeBuffer, offset, 4);
            offset += 4;
            System.arraycopy(dataToWrite, 0, writeBuffer, offset, length);
        }
        else {
            // data 없이 id만 전송한다.
            writeBuffer[offset] = (byte) encID;
        }

        if (this.isRelayType()) {
            // 릴레이 헤더: 길이와 53을 앞 8바이트에 쓴다.
        	System.arraycopy(ByteConverter.intToBytesLE(totalLength - 8), 0, writeBuffer, 0, 4);
            System.arraycopy(ByteConverter.intToBytesLE(53), 0, writeBuffer, 4, 4);
        }

        return writeBytes(writeBuffer, totalLength);
	}
	
	protected int packetLength(int dataLength) {
        if (dataLength > 0) { 
            // 5Byte 헤더 + 1Byte ENCID + 4Byte 길이값 + length(PDU 길이)
            return dataLength + 10;
        }
        else {
            // ENCID만 전송, 하위 데이터 없음.
            return 6;
        }
    }
	
	/**
	 * Only for pairs OpcodeFilter allows and a non-null source: writes an 8-byte prefix through
	 * IntPair (first value length, second 0), copies the payload after it, and returns length + 8.
	 * Otherwise it writes nothing and returns 0. decompressPacket removes the same 8 bytes.
	 */
	protected int encodePacket(int type, int uid, byte[] srcBuf, int length,
            byte[] destBuf) {
        if (OpcodeFilter.isAllowed(type, uid) && srcBuf != null) {
            IntPair p = new IntPair();
            p.firstValue = length;
            p.secondValue = 0;
            p.writeTail(destBuf, 0);

            System.arraycopy(srcBuf, 0, destBuf, 8, length);
            return length + 8;
        }
        return 0; // no action
    }

    /**
     * For allowed pairs with data, checks that dataLength is at least 8 and within data.length,
     * and that the body fits MAX_PACKET_SIZE. It then replaces data with the bytes after the
     * prefix and subtracts 8 from dataLength (108 becomes 100), returning true only in this case.
     * Any failure is logged and rethrown wrapped in a new Exception.
     */
    public final boolean decompressPacket(TypedInt type, TypedPayload newPayload) throws Exception {
    	try {
            boolean isDecompress = false;

            if (OpcodeFilter.isAllowed(type.kind, newPayload.type)) {
                byte[] decompressedData = null;

                if (newPayload.dataLength > 0) {
                    if (newPayload.data == null || newPayload.dataLength < 8
                            || newPayload.dataLength > newPayload.data.length
                            || newPayload.dataLength - 8 > MAX_PACKET_SIZE) {
                        throw new Exception("invalid payload length : " + newPayload.dataLength);
                    }

                    // These kinds reuse decompressBuffer, which can be longer than the body, so
                    // callers must use dataLength rather than data.length. Other pairs get a fresh
                    // array of exactly the body's size.
                    if ((type.kind == 209 && newPayload.type >= 61) || type.kind == 237) {
                        if ((newPayload.dataLength - 8) > decompressBuffer.length) { // big memory buffer를 예약한다.
                            decompressBuffer = new byte[newPayload.dataLength - 8];
                        }

                        decompressedData = decompressBuffer;
                    }
                    else {
                        decompressedData = new byte[newPayload.dataLength - 8];
                    }

                    System.arraycopy(newPayload.data, 8, decompressedData, 0, newPayload.dataLength - 8);

                    newPayload.data = decompressedData;
                    newPayload.dataLength = newPayload.dataLength - 8;
                    isDecompress = true;
                }
            }
            return isDecompress;
        }
        catch (Exception e) {
        	Logger2.error("decompress error : " +Log.getStackTraceString(e));
            throw new Exception(e);
        }
    }
    
    /**
     * Logs one debug line per byte in unpadded hex, such as 0x5 rather than 0x05.
     */
    private static void dumpPacket(String title, byte[] packet, int length) {
        Logger2.debug("START " + title + ".......");
        for (int i = 0; i < length; i++) {
            int aByte = packet[i] & 0x00FF;
            Logger2.debug("packet["+i+"]:0x" + Integer.toHexString(aByte));
        }
        Logger2.debug("END " + title + ".......");
    }
	
	/**
	 * Writes in slices of at most bufferSize bytes and flushes each one, so a 150000-byte frame
	 * with a bufferSize of 65536 goes out as 65536, 65536 and 18928 bytes. Returns false with no
	 * output stream (before connect or after disconnect) or on IOException.
	 */
	protected boolean writeBytes(byte[] data, int length) {
        boolean result = false;
        int remain = 0;
        int offset = 0;
        int amountToWrite = 0;

        remain = length;
        amountToWrite = 0;

        if (outputStream == null) {
        	Logger2.error("OutputStream is null");
        	return result;
        }

        try {
            while (remain > 0) {
                amountToWrite = (remain <= bufferSize ? remain : bufferSize);
                outputStream.write(data, offset, amountToWrite);
                outputStream.flush();
                remain -= amountToWrite;
                offset += amountToWrite;
            }

            result = true;
        }
        catch (IOException ioe) {
        	Logger2.warnException(ioe);
            result = false;
        }

        return result;
    }
	
	/**
	 * Needs setServerInfo first; resolution or connection failures are logged and return false.
	 */
	public boolean connect() {
		try { 
			InetAddress serverAddr = InetAddress.getByName(serverAddress);
			socket = new Socket(serverAddr, serverPort);
			socket.setReuseAddress(true);
			inputStream = new BufferedInputStream(socket.getInputStream());
			outputStream = new BufferedOutputStream(socket.getOutputStream());
			
			Logger2.info("It has just been connected to Server(id:" + this.clientId + "])");
			
			return true;
		} catch (UnknownHostException e) {
			Logger2.error("UnknownHostException:" + e.getLocalizedMessage());
			return false;
		} catch (IOException e) {
			Logger2.error("IOException:" + e.getLocalizedMessage());
			return false;
		}
	}
	
	/**
	 * Shutting down both directions before close lets the peer see end of stream; errors there are
	 * ignored, and close still runs in finally. The streams are then closed and nulled and the
	 * buffers released, and the method returns true whether or not the closes succeed.
	 */
	public boolean disconnect() {
        try {
            if (socket != null) {
                socket.shutdownInput();
                socket.shutdownOutput();
            }
        }
        catch (IOException ie) { }
        finally {
            if (socket != null) {
            	try {
            		socket.close();
            		Logger2.debug("socket has just closed(id:" + this.clientId + "])");
            	}
                catch (IOException e) {
                	Logger2.warn("failed closing socket..");
                }
            }
            
            socket = null;
        }

        try {
            if (outputStream != null) {
                outputStream.close();
            }
            outputStream = null;
        }
        catch (Exception e) {
        	Logger2.warnException(e);
        }

        try {
            if (inputStream != null) {
                inputStream.close();
            }
            inputStream = null;
        }
        catch (Exception e) {
        	Logger2.warnException(e);
        }

        releaseBuffers();

        Logger2.debug("streambase disconnected(id:" + this.clientId + "])");

        return true;
	}
}
