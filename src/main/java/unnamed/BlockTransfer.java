package unnamed;

public interface BlockTransfer {

    /**
     * Writes the opening packet into buffer and returns the number of bytes used.
     */
    int buildStartPacket(byte[] buffer);

    /**
     * DbBlockTransfer returns the bytes filled, or -1 once no items remain.
     */
    int fillDataChunk(byte[] buffer);

    boolean checkResponse(byte[] buffer, int length);

    /**
     * Set up transfer
     * @param brType 	1:백업,2:리스토어
     * @param itemType	미디어 종류 비트(1 또는 2)
     */
    boolean setup(int brType, int itemType);

    /**
     * Write data to database
     * @param data byte array
     * @param dataSize byte array size
     * @return the result of writing data
     */
    boolean receiveData(byte[] data, int dataSize);
    boolean cancel();
    boolean releaseDatabase();
    boolean resetState();
    boolean releaseController();
    boolean isCancelled();
}
