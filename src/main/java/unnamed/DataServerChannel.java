/*
 * A StreamChannel over a TcpServer that hands incoming sockets to an acceptor and sends connect
 * requests through its parent channel instead of its own stream. initBuffers installs this object
 * as the server's callback and connects it, reporting 1113 or 1114. setConnectInfo must be called
 * before run, which sends a single request and returns.
 */
package unnamed;

import android.content.Context;

import com.raltetix.common.misc.BundleUtil;
import com.raltetix.common.misc.ByteConverter;

import java.net.Socket;

public final class DataServerChannel extends StreamChannel implements SocketAcceptor
{
    protected boolean closing = false;
    protected SocketAcceptor acceptor = null;

	protected TcpServer wifiStream = null;

	private String deviceId = "";
	private String guid = "";
	private int port = 0;

	public DataServerChannel(Context context, PacketSocket stream)
	{
		super(context, stream);
		running = false;
        // The stream passed in must be a TcpServer, or this cast throws ClassCastException.
        wifiStream = (TcpServer)channel;
	}

    public final void setAcceptor(SocketAcceptor socketAcceptor)
    {
        acceptor = socketAcceptor;
    }
    
    public final void setUsbMode(boolean enable)
    {
    	closing = enable;
    }

	public final boolean initBuffers()
	{
		super.initBuffers();
        wifiStream.setCallback(this);
        wifiStream.stopAccepting();

        boolean result = true;
        result = result & wifiStream.connect();

        if (result) notifyEvent(1113);
        else notifyEvent(1114);
		return result;
	}

	/**
	 * Always returns true; the parent channel is only logged, not closed.
	 */
	public final boolean close()
	{
		super.close();
        if (wifiStream != null) wifiStream.disconnect();
		Logger2.debug("channel server is terminated");

		if (parentChannel != null) Logger2.debug("is this datachannel usable? :" + parentChannel.isConnected());
		else Logger2.debug("orgdatachannel is null, when this channel close");

		return true;
	}
	
	public final boolean isConnected()
	{
		return channel == null ? false : channel.isConnected();
	}

	private boolean writeThrough(int ver, int op1, byte[] data, int len)
	{
		return (channel == null) ? false : channel.writePacket(ver, op1, data, len);
	}

	protected final boolean connectToServer()
	{
        if (wifiStream == null) return false;

        wifiStream.stopAccepting();
        return wifiStream.connect();
	}

	public final void setConnectInfo(String id, String g, int p)
	{
		deviceId = id;
		guid = g;
		port = p;
	}
	
	// payload: [device id][port, 4 bytes][guid bytes]
	private byte[] buildConnectPacket()
	{
		// Parsed, then narrowed to the low eight bits, so "300" gives 44; an empty or non-numeric
		// deviceId makes parseInt throw NumberFormatException.
		byte dID = (byte)Integer.parseInt(deviceId);
		byte[] bGUID = BundleUtil.toBytes(guid);

		// Length is guid bytes plus one id byte plus four port bytes: a 3-byte guid gives 8, with
		// the guid at offsets 5 to 7; a null guid array gives 5.
		int payloadLength = ((bGUID != null) ? bGUID.length + 1 : 1) + 4;
		byte[] payload = new byte[payloadLength];
		
		payload[0] = dID;
		// intToBytesLE must return at least four bytes, because exactly four are copied.
		System.arraycopy(ByteConverter.intToBytesLE(port), 0, payload, 1, 4);
		if (bGUID != null)
			System.arraycopy(bGUID, 0, payload, 5, bGUID.length);
		
		return payload;
	}
	
	private void sendConnectRequest()
	{
		byte dID = (byte)Integer.parseInt(deviceId);
		byte[] bGUID = BundleUtil.toBytes(guid);

		int payloadLength = ((bGUID != null) ? bGUID.length + 1 : 1) + 4;
		byte[] payload = new byte[payloadLength];
		
		payload[0] = dID;
		System.arraycopy(ByteConverter.intToBytesLE(port), 0, payload, 1, 4);
		if (bGUID != null) System.arraycopy(bGUID, 0, payload, 5, bGUID.length);
		
		Logger2.verbose("Sent rpltChannelConnectRequest: id:" + deviceId + ", GUID:" + guid + ", PORT:" + port);
        writeBytes(238, 4, payload, payload.length);
	}

	public final void run()
	{
		running = true;

		byte dID = (byte)Integer.parseInt(deviceId);
		byte[] bGUID = BundleUtil.toBytes(guid);

		int payloadLength = ((bGUID != null) ? bGUID.length + 1 : 1) + 4;
		byte[] payload = new byte[payloadLength];

		payload[0] = dID;
		System.arraycopy(ByteConverter.intToBytesLE(port), 0, payload, 1, 4);
		if (bGUID != null) System.arraycopy(bGUID, 0, payload, 5, bGUID.length);

		Logger2.verbose("Sent rpltChannelConnectRequest: id:" + deviceId + ", GUID:" + guid + ", PORT:" + port);
		// This goes through the overridden writeBytes, so it only reaches the wire when a
		// connected parent exists and server mode is set.
		writeBytes(238, 4, payload, payload.length);
	}

	public final int acceptSocket(Socket s)
	{
		if (acceptor != null)
			acceptor.acceptSocket(s);

		// If the sleep is interrupted, the exception is swallowed and close is skipped; the result
		// is 0 whatever the acceptor returns.
		try {
			Thread.sleep(1000);
			this.close();
		} catch (InterruptedException e) {}

        return 0;
	}

	public final void onFailure()
	{
		notifyEvent(2020);
	}


	/**
	 * Returns false with a log line when the parent is missing, server mode is off or the parent
	 * is disconnected; synchronized on this object.
	 */
	public final synchronized boolean writeBytes(int ver, int op1, byte[] data, int len)
	{
		boolean blnRtnValue = false;

		if (parentChannel == null)
			Logger2.error("original datachannel is null");
		else if (isServerMode() == false)
			Logger2.error("onWriteSocket method can use SERVER MODE only");
		else if (parentChannel.isConnected() == false)
			Logger2.debug("original socket is invalid, and so this packet will be ignoring..");
		else blnRtnValue = parentChannel.writeBytes(ver, op1, data, len);

		return blnRtnValue;
	}
}
