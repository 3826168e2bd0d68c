/*
 * Extends ServerChannel so that every state change except 1110 asks the peer to close with a
 * one-byte packet and forwards a one-byte payload under opcode 209 to the event callback.
 */
package unnamed;

import android.content.Context;

public final class FtpServerChannel extends ServerChannel
{
	public FtpServerChannel(Context context, PacketSocket stream)
	{
		super(context, stream);
	}

	public final boolean initBuffers() {
		boolean result = super.initBuffers();
		// notifyEvent forwards nothing while message is null.
		message = new ReusablePayload();
		return result;
	}

	public final void notifyEvent(int stateType) {
		if (stateType != 1110) {
			if (channel != null && channel.isConnected() ) {
				writeBytes(209, 67, new byte[]{(byte) 0x01}, 1);
				Logger2.info("channel[id:" + tag + "] sent to close to ftp");
			}
		}

		if (stateType != 1110 && eventCallback != null && message != null) {
			TypedPayload msg = new ReusablePayload();
			msg.tag = tag;
			msg.type = 99;
			msg.data[0] = (byte) 0x5B;
			msg.dataLength = 1;
			eventCallback.sendPacket(209, msg);
			eventCallback.reportState(tag, stateType);
		}
	}
}
