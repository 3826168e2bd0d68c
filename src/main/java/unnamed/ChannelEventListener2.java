/*
 * Relays packets to the handler's external listener when one is set, and cancels all transfer work
 * when the channel reports any of five listed state codes.
 */
package unnamed;

final class ChannelEventListener2 implements ChannelEventListener {
	final ProtocolHandler owner;

	ChannelEventListener2(ProtocolHandler protocolHandler) {
		owner = protocolHandler;
	}

	@Override
	public final void sendPacket(int cmd, TypedPayload data) {
		if (owner.eventListener != null)
			owner.eventListener.sendPacket(cmd, data);
	}

	@Override
	public final void reportState(String id, int code) {
		Logger2.debug("onChannelEvent chid(" + id + "), code(" + code + ")");

		// Any other code is only logged.
		switch (code) {
		case 1130:
		case 2010:
		case 2011:
		case 2012:
		case 2030: {
			owner.cancelAll();
			break;
		}
		}
	}
}
