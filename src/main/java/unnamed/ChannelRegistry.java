/*
 * Holds StreamChannels in a Hashtable keyed by id and implements ChannelDirectory over it, with
 * the same behaviour as ChannelManager2. The constructor, closeAll and addChannel are private, so
 * only code inside this class can create an instance or fill the map.
 */
package unnamed;

import android.content.Context;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public final class ChannelRegistry implements ChannelDirectory {

	protected Context mContext = null;
	protected ChannelEventListener eventListener = null;
	protected Map channels = null;

	private static boolean isReady()
	{
		return true;
	}

	private ChannelRegistry(Context c) {

		mContext = c;
		channels = new Hashtable();
	}

	/**
	 * Closes each channel whatever the earlier results, ANDing them, then clears and nulls the
	 * map; later closeChannel calls return false.
	 */
	private synchronized boolean closeAll() {

		boolean retVal = true;
		if (channels != null) {

			StreamChannel ch = null;
			for (Iterator iter = channels.entrySet().iterator(); iter.hasNext();) {
				Map.Entry element = (Map.Entry) iter.next();
				ch = (StreamChannel) element.getValue();
				retVal &= ch.close();
			}

			channels.clear();
			channels = null;
		}

		return retVal;
	}

	private synchronized void addChannel(String id, StreamChannel channel) {

		channels.put(id, channel);
	}

	public final synchronized boolean closeChannel(String id) {

		boolean retVal = false;

		if (channels != null) {

			StreamChannel ch = (StreamChannel)channels.get(id);
			if (ch != null) {
				retVal = ch.close();
				channels.remove(id);
			}
		}

		return retVal;
	}
	
	public final boolean hasChannel(String id) 
	{
		return ((StreamChannel)channels.get(id)) != null;
	}
	
	/**
	 * A failed write on a known id is logged and reported through notifyWriteError with the same
	 * id; an unknown id just returns false.
	 */
	public final boolean write(String id, int ver, int op1, byte[] data, int len)
	{
		boolean ok = false;
		
		StreamChannel ch = (StreamChannel)channels.get(id);
		if(ch != null)
		{
			ok = ch.writeBytes(ver, op1, data, len);
			if(ok == false)
			{
				Logger2.error("while this channel write data to a socket, it has just occurred exception[id:" + ch.tag + "]");
				ch.notifyWriteError(id);
			}
		}
		
		return ok;
	}
}
