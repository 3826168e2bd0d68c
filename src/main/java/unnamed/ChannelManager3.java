/*
 * Keeps a table of ChannelClient instances by id and routes writes and closes to them. addChannel
 * gives each client the shared ChannelEventRelay as its callback, so client packets reach this
 * manager's listener and fatal channel codes come back as closeChannel calls. When a write fails,
 * the client is notified with CODE_CHANNEL_WRITE_FAILED. release closes every client and nulls the
 * table, after which closeChannel returns false.
 */
package unnamed;

import android.content.Context;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class ChannelManager3 implements ChannelDirectory {
    protected Context mContext = null;
    /**
     * A Hashtable, so a null id or client makes put or get throw NullPointerException.
     */
    protected Map channels = null;
    ChannelEventListener listener = null;
    private DataWriter stateListener = null;

    private ChannelEventListener eventRelay = new ChannelEventRelay(this);

    public ChannelManager3(Context context) {
        mContext = context;
        channels = new Hashtable();
    }

    private static boolean initialize() {
        boolean result = true;
        return result;
    }

    /**
     * result is the AND of every client's close result. One false close makes the whole release
     * false, while &= still closes all the rest.
     */
    public final synchronized boolean release() {
        boolean result = true;
        if (channels != null) {
            Set entrySet = channels.entrySet();
            Iterator itor = entrySet.iterator();
            while (itor.hasNext()) {
                Entry entry = (Entry) itor.next();
                ChannelClient client = (ChannelClient) entry.getValue();
                result &= client.close();
            }

            channels.clear();
            channels = null;
        }

        stateListener = null;
        return result;
    }

    public final synchronized void addChannel(String id, ChannelClient client) {
        // An id already present is overwritten; the previous client is dropped from the table
        // without close being called.
        client.setEventCallback(eventRelay);
        channels.put(id, client);
    }

    public final void setListener(ChannelEventListener listener) {
        this.listener = listener;
    }

    @Override
    public final synchronized boolean closeChannel(String id) {
        boolean result = false;
        if (channels != null) {
            // remove runs before close, so the id leaves the table even when close returns false.
            ChannelClient channel = (ChannelClient) channels.remove(id);
            if (channel != null) {
                result = channel.close();
            }
        }

        return result;
    }

    @Override
    public final boolean write(String id, int kind, int stream, byte[] array, int length) {
        boolean result = false;
        ChannelClient channel = (ChannelClient) channels.get(id);
        if (channel != null) {
            result = channel.writeBytes(kind, stream, array, length);
            if (!result) {
                Logger2.error("while this channel write data to a socket, it has just occurred exception" +
                        "[id:" + channel.tag + "]");
                // Raises CODE_CHANNEL_WRITE_FAILED on the client; that is one of the codes
                // ChannelEventRelay answers with closeChannel.
                channel.notifyEvent(ResultCodes.CODE_CHANNEL_WRITE_FAILED);
            }
        }

        return result;
    }

    @Override
    public final boolean hasChannel(String id) {
        boolean result;
        if ((ChannelClient) channels.get(id) != null) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public final void setStateListener(DataWriter listener) {
        this.stateListener = listener;
    }

}
