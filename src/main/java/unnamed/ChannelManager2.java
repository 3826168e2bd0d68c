/*
 * Keeps StreamChannels in a Hashtable keyed by tag and implements ChannelDirectory over it. A
 * failed write on a known channel is logged and reported through that channel's notifyWriteError.
 * closeAll closes every channel and drops the map, after which closeChannel returns false.
 */
package unnamed;

import android.content.Context;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public final class ChannelManager2 implements ChannelDirectory 
{
	protected Context mContext = null;
	protected ChannelEventListener eventListener = null;
	protected Map channels = null;

	private static boolean isReady()
	{
		return true;
	}

	public ChannelManager2(Context context)
	{
		mContext = context;
		channels = new Hashtable();
	}

	/**
	 * Closes every channel even after one fails, ANDing the results, so closing results true,
	 * false, true give false.
	 */
	public final synchronized boolean closeAll()
	{
		boolean result = true;
		if (channels != null)
		{
			StreamChannel current = null;
			for (Iterator i = channels.entrySet().iterator(); i.hasNext();)
			{
				current = (StreamChannel)((Map.Entry)i.next()).getValue();
				result &= current.close();
			}

			// Once the map is null, closeChannel returns false and a repeated closeAll returns
			// true without doing anything.
			channels.clear();
			channels = null;
		}

		return result;
	}

	public final synchronized void addChannel(String tag, StreamChannel channel)
	{
		channels.put(tag, channel);
	}

	public final synchronized boolean closeChannel(String tag)
	{
		boolean result = false;
		if (channels != null)
		{
			StreamChannel current = (StreamChannel)channels.get(tag);
			if (current != null)
			{
				result = current.close();
				channels.remove(tag);
			}
		}

		return result;
	}
	
	public final boolean hasChannel(String tag) 
	{
		return ((StreamChannel)channels.get(tag)) != null;
	}
	
	/**
	 * An unknown tag returns false without any report; only a failed write on a known channel
	 * triggers the 2030 state via notifyWriteError.
	 */
	public final boolean write(String tag, int ver, int op1, byte[] data, int len)
	{
		boolean ok = false;
		
		StreamChannel ch = (StreamChannel)channels.get(tag);
		if(ch != null)
		{
			ok = ch.writeBytes(ver, op1, data, len);
			if(ok == false)
			{
				Logger2.error("while this channel write data to a socket, it has just occurred exception[id:" + ch.tag + "]");
				ch.notifyWriteError(tag);
			}
		}
		
		return ok;
	}
}
