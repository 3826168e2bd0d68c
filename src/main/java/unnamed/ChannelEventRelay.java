/*
 * Forwards channel callbacks to a ChannelManager3. Packets go to the manager's listener when one
 * is set, and any of five failure codes makes the manager close that channel and remove it from
 * its table.
 */
package unnamed;

final class ChannelEventRelay implements ChannelEventListener {
    final ChannelManager3 owner;

    ChannelEventRelay(ChannelManager3 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void sendPacket(int kind, TypedPayload message) {
        if (this.owner.listener != null) {
            this.owner.listener.sendPacket(kind, message);
        }
    }

    @Override
    public final void reportState(String id, int code) {
        Logger2.debug("onChannelEvent chid(" + id + "), code(" + code + ")");
        // Any other code, including CODE_CHANNEL_PROTOCOL_ERROR, is only logged and leaves the
        // channel open.
        switch (code) {
            case ResultCodes.CODE_SOCKET_1130:
            case ResultCodes.CODE_CHANNEL_2010:
            case ResultCodes.CODE_CHANNEL_LOST_REMOTE:
            case ResultCodes.CODE_CHANNEL_LOST_TIMEOUT:
            case ResultCodes.CODE_CHANNEL_WRITE_FAILED:
                this.owner.closeChannel(id);
                break;
        }
    }
}
