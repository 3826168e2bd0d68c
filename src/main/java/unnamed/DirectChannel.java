/*
 * An OperatorChannel bound to one fixed peer id, with no PacketBuilder. Its writes go through the
 * CommandEngine's sendRawDataTo, addressed to that id. It answers the ChannelDirectory lookups as
 * if it held no sub-channels. A remote loss is reported as CODE_CHANNEL_LOST_REMOTE instead of the
 * base class's 2010 code.
 */
package unnamed;

import android.content.Context;

public final class DirectChannel extends OperatorChannel implements ChannelDirectory {
    protected final String directChannelId;

    private DirectChannel(Context context, CommandEngine engMgr, String id) {
        super(context, null, engMgr);
        this.directChannelId = id;
    }

    @Override
    public final boolean initBuffers() {
        // Uses ReusablePayload where the base class uses TypedPayload, and does not register this
        // object as the engine's data listener.
        this.packet = new TypedInt();
        this.message = new ReusablePayload();
        return true;
    }

    @Override
    public final boolean close() {
        // Clears and drops the buffers and both operators without calling the superclass close and
        // without shutting the engine down.
        this.packet.clear();
        this.message.clear();

        this.packet = null;
        this.message = null;
        this.netOperator = null;
        this.secondaryOperator = null;
        return true;
    }

    @Override
    public final boolean hasChannel(String id) {
        return false;
    }

    @Override
    public final boolean closeChannel(String id) {
        return false;
    }

    @Override
    public final boolean write(String id, int kind, int stream, byte[] array, int length) {
        boolean result;
        if (this.netOperator == null) {
            Logger2.error("mNetOperatorSrn is null");
            result = false;
        } else {
            result = this.netOperator.sendRawDataTo(id, kind, stream, array, length);
        }

        return result;
    }

    @Override
    public final boolean writeBytes(int kind, int stream, byte[] array, int length) {
        // Every untargeted write is sent to the fixed id given at construction.
        return write(this.directChannelId, kind, stream, array, length);
    }

    @Override
    protected final void onOpen() {
    }

    @Override
    protected final void closeWithCode2010() {
        notifyEvent(ResultCodes.CODE_CHANNEL_LOST_REMOTE);
    }

    @Override
    public final String getTag() {
        return this.directChannelId;
    }
}
