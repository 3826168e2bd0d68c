package unnamed;

public abstract class PacketBuffer {
    /**
     * Holds "-100" until a caller assigns an id.
     */
    public String serverId = "-100";

	public abstract void writeBuffer(byte[] data, int size);
	public abstract void writeTail(byte[] data, int size);
	public abstract int size();
	public abstract void writeRange(byte[] data, int offset, int size);
}
