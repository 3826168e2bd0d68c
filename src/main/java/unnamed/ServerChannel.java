/*
 * A StreamChannel run on its own thread. run connects once, without the retry the base class uses,
 * then reads until running is cleared, sleeping 500 ms after each read that returns false. Read
 * exceptions are caught and reported as state 2010, and connection results as 1110 or 1112.
 */
package unnamed;

import android.content.Context;

public class ServerChannel extends StreamChannel implements Runnable
{
	protected boolean closing = false;
	/**
	 * Set by run and cleared only when the read loop ends.
	 */
	private boolean running3 = false;

	protected SocketAcceptor acceptor = null;

	public ServerChannel(Context context, PacketSocket stream)
	{
		super(context, stream);
	}

	private void setAcceptor(SocketAcceptor socketAcceptor)
	{
		acceptor = socketAcceptor;
	}
	
	public boolean initBuffers()
	{
		boolean initResult = super.initBuffers();
		Logger2.debug("ServerChannel Create():[id:" + tag + "]");
		return initResult;
	}

	public final boolean close()
	{
		super.close();
		acceptor = null;
		Logger2.debug("client is closed[id:" + tag + "]");
		return true;
	}

	public final boolean isRunning()
	{
		return running3;
	}

	protected final boolean readChannel()
	{
		if (channel == null) return false;

		boolean result = false;
		try {
			result = super.readChannel();
		} catch (Exception e) {
            Logger2.error("MVNServerChannel(readChannel-error) : " + e.getLocalizedMessage());
            notifyEvent(2010);
        }
		return result;
	}

	protected final boolean connectToServer()
	{
		if(channel == null)
		{
			Logger2.error("NetStream is null");
			return false;
		}

		Logger2.debug("channel is connecting...");
		// channel must be a SocketConnector, or this cast throws ClassCastException.
		if (((SocketConnector)channel).connect() == false)
		{
			Logger2.error("channel failed to connect to viewer server");
			notifyEvent(1112);
			return false;
		}
		notifyEvent(1110);

		Logger2.debug("channel was connected.");
		return true;
	}

	public void run()
	{
		running3 = true;
		running = true;

		if(connectToServer() == false) return;
		while (running)
			if (readChannel() == false)
				try { Thread.sleep(500); } catch (InterruptedException e) {}

		Logger2.debug("channel thread is exiting...[channelID:" + tag + "]");
		running3 = false;
	}
}
