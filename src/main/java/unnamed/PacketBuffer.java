package unnamed;

public abstract class PacketBuffer {
    /**
     * Holds "-100" until a caller assigns an id.
     */
    public String serverId = "-100";
    /** The tag of the channel that sent this packet. */
    public String tag;

	public abstract void writeBuffer(byte[] data, int size);
	public abstract void writeTail(byte[] data, int size);
	public abstract int size();
	public abstract void writeRange(byte[] data, int offset, int size);
}
