/*
 * Connects a PacketSocket, then reads framed packets in a loop on its own thread and passes each
 * decoded payload to the event callback along with the packet's kind. Connection and read outcomes
 * are reported as integer event codes, tagged with the current tag. initBuffers must be called
 * before run so the read buffers exist, and setUsbMode must be called before initBuffers. Outgoing
 * writes go through writeBytes only when server mode is on. close ends both the connect-retry loop
 * and the read loop by clearing the shared flags.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class ChannelClient implements DataWriter, Runnable {
    /**
     * Sent with every event from notifyEvent; setTag replaces it.
     */
    public String tag = "-100";
    protected Context mContext = null;
    protected PacketSocket channel = null;

    protected TypedInt packet = null;
    protected TypedPayload message = null;
    protected IdentifiedLength header = null;

    protected boolean usbMode = false;
    /**
     * running keeps the read loop going and is cleared by read failures and by close; stopped only
     * aborts retryConnect.
     */
    protected boolean running = true;
    protected boolean stopped = false;
    protected boolean serverMode = false;

    protected ChannelEventListener eventCallback = null;
    protected ChannelStatusListener listener = null;

    public ChannelClient(Context context, PacketSocket channel) {
        this.mContext = context;
        this.channel = channel;
        this.running = true;
    }

    /**
     * The header buffer is created only if USB mode is already on at this call; readChannel then
     * reads into it in USB mode.
     */
    public boolean initBuffers() {
        packet = new TypedInt();
        message = new TypedPayload();

        if(usbMode) {
            header = new IdentifiedLength();
            Logger2.error("ULHeader is created");
        }

        return true;
    }

    @Override
    public void run() {
        // Resetting the flag means the loop ends only when a read failure or close clears it
        // during the run.
        running = true;

        if (connectToServer()== false) {
            return;
        }

        while (running) {
            if (readChannel() == false) {
                try {
                    // The exception path in readChannel leaves running true, so the read is
                    // retried every 500 ms.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    protected boolean connectToServer() {
        boolean success = false;
        if (channel == null) {
            Logger2.error("NetStream is null");

        } else {
            if (channel.connect() == false) {
                Logger2.error("channel is retrying to connect to application server..");
                // in USB mode a failed connect is not retried
                if (usbMode || retryConnect() == false) {
                    notifyEvent(1112);
                    return false;
                }
            }

            notifyEvent(1110);
            Logger2.debug("client was connected to server");

            success = true;
        }// end else

        return success;
    }

    protected final boolean retryConnect() {
        if (channel == null) {
            return false;
        }

        // Cleared here so that a stop flag left from an earlier close does not end the first
        // attempt; a close during the loop stops it at the next pass.
        stopped = false;

        int loop = 30;
        for (int i = 0; i < loop; i++) {
            if (stopped) {
                break;
            }

            // close can null the channel from another thread while this loop sleeps.
            if (channel == null) {
                break;
            }

            if (channel.connect() == true) {
                return true;
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Logger2.warnException(e);
            }

            Logger2.debug("retrying to connect to viewer:" + (i + 1));
        }

        return false;
    }

    /**
     * Frame order: in USB mode a header comes first, then a TypedInt whose value is the payload
     * length, then that many payload bytes. The payload is decompressed and then dispatched with
     * the packet's kind. A failed read clears running and reports 2010.
     */
    protected synchronized boolean readChannel() {
        boolean success = false;

        if (channel == null) {
            return false;
        }

        // The same buffers are reused for every frame, so they are cleared before each read.
        packet.clear();
        message.clear();

        try {
            if(usbMode) {
                if(channel.readPacket(header)== false) {
                    Logger2.error("ULHEADER read error");
                    running = false;
                    notifyEvent(2010);
                    return false;
                }
                Logger2.error("USB Mode readChannel");
            }

            if (channel.readPacket(packet) == false) {
                Logger2.error("[MV] RCPPACKET read error");
                running = false;
                notifyEvent(2010);

            } else if (channel.readPacketWithLength(message, packet.value) == false) {
                Logger2.error("[MV] RCPMSG read error");
                running = false;
                notifyEvent(2010);

            } else {
                channel.decompressPacket(packet, message);

                if (eventCallback != null) {
                    eventCallback.sendPacket(packet.kind, message);

                } else {
                    Logger2.error("mChannelEventCallback is null");
                }

                success = true;

            }

        } catch (Exception e) {
            // Reports 2010 but leaves running set, unlike the read-failure branches.
            Logger2.error("MVChannel(readChannel-error) : " + Log.getStackTraceString(e));
            notifyEvent(2010);
        }

        return success;
    }

    @Override
    public boolean writeBytes(int target, int kind, byte[] body, int size) {
        // Writes are refused outside server mode. When the socket is not connected, the packet is
        // dropped and false is returned.
        if(serverMode==false) {
            Logger2.error("onWriteSocket method can use SERVER MODE only");
            return false;
        }

        if(channel==null) {
            return false;
        }

        boolean state = false;

        if(channel.isConnected()==false){
            Logger2.debug("socket is invalid, and so this packet will be ignoring..");

        } else {
            state = channel.writePacket(target, kind, body, size);
        }

        return state;
    }

    public boolean isConnected() {
        if(channel==null) {
            return false;
        }
        return channel.isConnected();
    }

    public final void setServerMode(boolean value) {
        this.serverMode = value;
    }

    public final PacketSocket getChannel() {
        return channel;
    }

    /**
     * Returns "" before initBuffers or after close.
     */
    protected String getTag() {
        if(message==null) {
            return "";
        }

        return message.serverId;
    }

    /**
     * Buffers created by a later initBuffers call are not given this tag here.
     */
    public void setTag(String tag) {
        if(message!=null) {
            message.serverId = tag;
        }

        if(packet!=null) {
            packet.serverId = tag;
        }

        if(channel!=null) {
            channel.setClientId(tag);
        }

        this.tag = tag;
    }

    protected final boolean isServerMode() {
        return serverMode;
    }

    public void setUsbMode(boolean value) {
        usbMode = value;
    }

    public final void setEventCallback(ChannelEventListener cb) {
        eventCallback = cb;
    }

    public final void setListener(ChannelStatusListener cb) {
        listener = cb;
    }

    public void notifyEvent(int event) {
        if(eventCallback!=null) {
            eventCallback.reportState(tag, event);
        }
    }

    /**
     * Clears both loop flags before disconnecting so that run and retryConnect stop. The buffers
     * are dropped, so a reused client needs initBuffers again.
     */
    public boolean close() {
        stopped = true;
        running = false;

        if(channel!=null){
            channel.disconnect();
        }

        channel = null;
        packet = null;
        message = null;
        header = null;

        return true;
    }
}
