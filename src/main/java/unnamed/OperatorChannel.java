/*
 * A ChannelClient that receives raw frames from a CommandEngine and sends through it. initBuffers
 * creates the packet and message buffers and registers this object as the engine's data listener,
 * so it has to run before onData. Each incoming frame is parsed into a header and a message,
 * handed to the engine's decompressPacket, and delivered to the event callback tagged with getTag.
 * A parse failure clears the buffer and raises the close code. close shuts the engine down and
 * calls sendInit on the PacketBuilder.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class OperatorChannel extends ChannelClient
        implements DataListener {
    protected PacketBuilder secondaryOperator = null;
    protected CommandEngine netOperator = null;

    protected final String channelId;

    public OperatorChannel(Context context, PacketBuilder engine, CommandEngine netoperator) {
        super(context, null);
        this.secondaryOperator = engine;
        this.netOperator = netoperator;
        // Every plain OperatorChannel reports tag "0"; DirectChannel overrides getTag with its own
        // id.
        this.channelId = "0";
    }

    @Override
    public boolean initBuffers() {
        this.packet = new TypedInt();
        this.message = new TypedPayload();
        this.netOperator.setEventListener(this);
        return true;
    }

    @Override
    public boolean close() {
        // Results are combined with &=, so both operators are still handled after an earlier
        // false.
        boolean result = super.close();
        if (this.netOperator != null) {
            result &= this.netOperator.shutdown();
        }
        if (this.secondaryOperator != null) {
            result &= this.secondaryOperator.sendInit();
        }

        // With both operators nulled, later writeBytes calls return false.
        this.netOperator = null;
        this.secondaryOperator = null;
        return result;
    }

    @Override
    public final void onData(String channelId, byte[] array, int length) {
        try {
            // The same buffer objects serve every frame, so they are cleared first to drop the
            // previous frame's content.
            this.packet.clear();
            this.message.clear();
            boolean packetOk = readPacket(this.packet, array, length);
            if (!packetOk) {
                Logger2.error("[MV] RCPPACKET read error");
                this.packet.clear();
                // After a header failure the channel raises its close code and the message is
                // never read.
                closeWithCode2010();
                return;
            }

            boolean messageOk = readPduRange(
                    this.message, array, length + this.packet.size(), this.packet.value);
            if (!messageOk) {
                Logger2.error("[MV] RCPMSG read error");
                this.message.clear();
                closeWithCode2010();
                return;
            }

            // The engine gets the parsed pair and this channel's tag before the message is
            // dispatched.
            this.netOperator.decompressPacket(this.packet, this.message, getTag());
            dispatchEvent(this.packet.kind, this.message);
        } catch (Exception e) {
            Logger2.error("onEngineEvent Error : " + Log.getStackTraceString(e));
        }
    }

    /**
     * Same parse and dispatch path as onData, without a channel id argument.
     */
    private void handleData(byte[] array, int length) {
        try {
            this.packet.clear();
            this.message.clear();
            boolean packetOk = readPacket(this.packet, array, length);
            if (!packetOk) {
                Logger2.error("[MV] RCPPACKET read error");
                this.packet.clear();
                closeWithCode2010();
                return;
            }

            boolean messageOk = readPduRange(
                    this.message, array, length + this.packet.size(), this.packet.value);
            if (!messageOk) {
                Logger2.error("[MV] RCPMSG read error");
                this.message.clear();
                closeWithCode2010();
                return;
            }

            this.netOperator.decompressPacket(this.packet, this.message, getTag());
            dispatchEvent(this.packet.kind, this.message);
        } catch (Exception e) {
            Logger2.error("onEngineEvent Error : " + Log.getStackTraceString(e));
        }
    }

    private void dispatchEvent(int kind, TypedPayload message) {
        if (this.eventCallback != null) {
            // The tag is stamped on the shared message object, so the callback can tell which
            // channel sent it.
            message.tag = getTag();
            this.eventCallback.sendPacket(kind, message);
        } else {
            // With no callback set, the parsed message is dropped after logging.
            Logger2.info("mChannelEventCallback is null");
        }
    }

    /**
     * Returns false only when the buffer or the data is null; otherwise the write into the buffer
     * is taken as success.
     */
    private static boolean readPacket(PacketBuffer rcppkt, byte[] readData, int start) {
        boolean result = false;
        if (rcppkt == null) {
            Logger2.error("pdu is null");
        } else if (readData == null) {
            Logger2.error("readData is null");
        } else {
            rcppkt.writeBuffer(readData, start);
            result = true;
        }

        return result;
    }

    private static boolean readPduRange(
            PacketBuffer rcppkt, byte[] readData, int start, int length) {
        boolean result = false;
        if (rcppkt == null) {
            Logger2.error("pdu is null");
        } else if (readData == null) {
            Logger2.error("readData is null");
        } else {
            rcppkt.writeRange(readData, start, length);
            result = true;
        }

        return result;
    }

    @Override
    public boolean writeBytes(int kind, int stream, byte[] array, int length) {
        boolean result;
        if (this.netOperator == null) {
            Logger2.error("mNetOperatorSrn is null");
            result = false;
        } else {
            // Returns false without sending once close has nulled the engine.
            result = this.netOperator.sendRawData(kind, stream, array, length);
        }

        return result;
    }

    protected void onOpen() {
    }

    /**
     * Subclasses can override this to raise a different code, as DirectChannel does with
     * CODE_CHANNEL_LOST_REMOTE.
     */
    protected void closeWithCode2010() {
        notifyEvent(ResultCodes.CODE_CHANNEL_2010);
    }

    private CommandEngine getNetOperator() {
        return this.netOperator;
    }

    private PacketBuilder getSecondaryOperator() {
        return this.secondaryOperator;
    }

    @Override
    public String getTag() {
        return this.channelId;
    }
}
