/*
 * Base for DataServerChannel and ServerChannel: holds the parent channel and implements the
 * connect-then-read loop. connectToServer tries once and then calls retryConnect, reporting 1110
 * on success or 1112 on failure. State reports go through notifyEvent, which subclasses override,
 * and write failures are reported as 2030.
 */
package unnamed;

import android.content.Context;

public class StreamChannel extends ChannelClient
{
	protected boolean running2 = false;
	protected ChannelClient parentChannel = null;

	public StreamChannel(Context context, PacketSocket stream)
	{
		super(context, stream);
	}

	private boolean initialize()
	{
		super.initBuffers();
		
		return true;
	}
	
	public boolean close()
	{
		super.close();
		return true;
	}

	public final void setTag(String t)
	{
		super.setTag(t);
	}

	public final void setParentChannel(ChannelClient parent)
	{
		parentChannel = parent;
	}

	public boolean isRunning()
	{
		return running2;
	}

	public final void writeCommand(String command, int sysparamValue)
	{
		channel.setServerInfo(command, sysparamValue, 20);
	}

	protected boolean connectToServer()
	{
		if (channel == null) {
			Logger2.error("NetStream is null");
			return false;
		}

		boolean isConnected = channel.connect();
		if (!isConnected) {
			Logger2.error("channel is retrying.. ");
			isConnected = retryConnect();
			if (isConnected) {
				notifyEvent(1110);
				Logger2.info("MVNewChannelBase - connect success");
			} else {
				notifyEvent(1112);
				Logger2.error("MVNewChannelBase - connect fail");
			}
		} else {
			notifyEvent(1110);
			Logger2.info("new channel was connected");
		}
		return isConnected;
	}

	/**
	 * Does nothing when no event callback has been set.
	 */
	public void notifyEvent(int stateType)
	{
		if (eventCallback != null)
			eventCallback.reportState(tag, stateType);
	}

	/**
	 * Reports under the id passed in, not under this channel's tag.
	 */
	public final void notifyWriteError(String id)
	{
		if (eventCallback != null)
			eventCallback.reportState(id, 2030);
	}

	public void run()
	{
		running2 = true;
		running = true;

		if (connectToServer() == false) return;	// failed to connect, so just return

		// Runs until running is set false elsewhere; a read that returns false costs a 500 ms
		// pause before the next try.
		while (running)
			if (readChannel() == false)
				try { Thread.sleep(500); } catch (InterruptedException e) {}
		
		running2 = false;
	}
}
