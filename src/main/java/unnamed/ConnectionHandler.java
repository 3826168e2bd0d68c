/*
 * Turns each accepted socket into a running server channel. configure must run first, since it
 * supplies the device id, guid, port and the map that receives the channel. The parsed device id
 * picks the channel type through the Opcodes ranges; the channel is then initialised, tagged,
 * linked to the parent channel, stored under its id and started on its own thread.
 */
package unnamed;

import android.content.Context;

import java.net.Socket;
import java.util.Hashtable;

public final class ConnectionHandler implements SocketAcceptor
{
	private Context mContext = null;
	private String deviceId = "0";
	private String guid = "";
	private int port = 0;

	private ChannelClient parentChannel = null;
	private Hashtable channelMap;
	private ChannelEventListener listener = null;
	private ChannelManager2 channelManager = null;
    private ProtocolHandler channelRouter;

	public ConnectionHandler(Context context)
	{
		mContext = context;
	}

	public final void configure(String id, String g, int p, Hashtable map)
	{
		deviceId = id;
		guid = g;
		port = p;
		channelMap = map;
	}

	public final void setParentChannel(ChannelClient parent)
	{
		parentChannel = parent;
	}

	public final void setListener(ChannelEventListener l)
	{
		listener = l;
	}

	public final void setChannelManager(ChannelManager2 m)
	{
		channelManager = m;
	}

	private SocketConnector createStream(Socket socket)
	{
		if (socket == null) return null;
		return new SocketConnector(mContext);
	}

	public final int acceptSocket(Socket socket)
	{
		if (socket == null) return 0;
		SocketConnector stream = createStream(socket);

		if (stream != null)
			stream.setSocket(socket);

		Logger2.info("NetStreamServer instance was created!!");

		StreamChannel sChannel = null;
		String ch_id = deviceId;
		// deviceId must hold an integer string, otherwise parseInt throws NumberFormatException;
		// its default is "0".
		int devId = Integer.parseInt(deviceId);
		if(Opcodes.isAlphaRange(devId))
		{
            ch_id = guid;
			sChannel = new FtpServerChannel(mContext, stream);
			channelManager.addChannel(ch_id, sChannel);
		}
		else if (Opcodes.isBetaRange(devId))
		{
			sChannel = new BrServerChannel(mContext, stream);
            channelRouter.setTransport(sChannel);
        }
		else
		{
			sChannel = new ServerChannel(mContext, stream);
		}

		stream.setClientId(ch_id);
		if (Opcodes.isAlphaRange(devId))
		{
			sChannel.setEventCallback(listener);
		}
		sChannel.setServerMode(true);
		boolean result = sChannel.initBuffers();
		// On failure the channel is neither stored in the map nor started, and -1 goes back to the
		// caller.
		if (result == false)
    	{
    		Logger2.error("client(new channel) can't create");
    		return -1;
    	}
		sChannel.setTag(ch_id);
		sChannel.setParentChannel(parentChannel);

		channelMap.put(ch_id, sChannel);
		new Thread(sChannel).start();

		Logger2.info("New channel was connected");
		Logger2.verbose("[id:" + deviceId + ", Guid:" + guid + ", Port:" + port + "], ChannelID : " + ch_id);

		return 0;
	}

	public final void onFailure()
	{
	}

	public final void setChannelRouter(ProtocolHandler channelRouter) {
		this.channelRouter = channelRouter;
	}
}
