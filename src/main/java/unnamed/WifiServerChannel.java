/*
 * A ChannelClient over a TcpServer that forwards each accepted socket to an acceptor. initBuffers
 * installs this object as the server's callback and connects, reporting 1113 or 1114; run reads
 * only when Rc45Client.debugEnabled is set.
 */
package unnamed;

import android.content.Context;

import java.net.Socket;

public final class WifiServerChannel extends ChannelClient implements SocketAcceptor {

	protected SocketAcceptor acceptor = null;
    protected TcpServer wifiStream = null;

    public WifiServerChannel(Context context, PacketSocket stream)
    {
        super(context, stream);
        // The stream must be a TcpServer, or this cast throws ClassCastException.
        wifiStream = (TcpServer)channel;
    }

    public final void setAcceptor(SocketAcceptor socketAcceptor)
    {
        acceptor = socketAcceptor;
    }

    public final boolean initBuffers() {
        super.initBuffers();
        setTag(tag);
        wifiStream.setCallback(this);
        wifiStream.stopAccepting();
        
        boolean result = true;
        result = result & wifiStream.connect();
        if (result) notifyEvent(1113);
        else notifyEvent(1114);

        return result;
    }

    public final boolean close()
    {
        super.close();
        if (wifiStream != null)
        {
            wifiStream.disconnect();
            // Nulling the field makes a second close skip disconnect and makes connectToServer
            // return false.
            wifiStream = null;
        }

        return true;
    }

    protected final boolean connectToServer()
    {
        if (wifiStream == null) return false;

        wifiStream.stopAccepting();
        return wifiStream.connect();
    }

	public final void run()
	{
		if (Rc45Client.debugEnabled == false) return;
		
		running = true;

        Logger2.debug("MVWiFiServerSocketChannel run()");
        while(running)
        {
        	if (readChannel() == false)
				try { Thread.sleep(500); } catch (InterruptedException e) {}        
        }
	}

    public final int acceptSocket(Socket s)
    {
    	Logger2.verbose("wifi channel was connected");

        // The acceptor's result is ignored, and 0 is returned even when no acceptor is set.
        if (acceptor != null)
            acceptor.acceptSocket(s);

        return 0;
    }

    public final void onFailure()
    {
    	notifyEvent(2020);
    }
}
