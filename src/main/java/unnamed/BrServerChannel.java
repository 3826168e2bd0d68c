/*
 * Extends ServerChannel so that every state change except 1110 tells the peer to close and
 * forwards a one-byte payload to the event callback.
 */
package unnamed;

import android.content.Context;

public final class BrServerChannel extends ServerChannel {

	public BrServerChannel(Context context, PacketSocket stream)
	{
		super(context, stream);
	}

	public final boolean initBuffers()
	{
		boolean result = super.initBuffers();
		// notifyEvent forwards nothing while message is null, so events raised before this runs
		// only reach the peer.
		message = new ReusablePayload();
		return result;
	}

	public final void notifyEvent(int stateType)
	{
		if (stateType != 1110)
		{
			if (channel != null && channel.isConnected())
			{
				Logger2.error("write rpltBRError");
				writeBytes(237, 81, new byte[] {(byte)1}, 1);
				Logger2.info("channel[id:" + tag + "] sent to close to BR");
			}
		}
		
		if (stateType != 1110 && eventCallback != null && message != null)
		{
			TypedPayload msg = new ReusablePayload();
			msg.tag = tag;
			msg.type = 99;
			msg.data[0] = (byte)99;
			msg.dataLength = 1;
			eventCallback.sendPacket(81, msg);
			eventCallback.reportState(tag, stateType);
		}
	}
}
