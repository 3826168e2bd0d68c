package unnamed;

public abstract interface ProtocolFilter {
    //int 들어오는 패킷을 체크함
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public abstract int[] getCodes();
    public abstract boolean isValidPacket(int kind, int ignore1, int ignore2);
    public abstract int getLevel(int kind, int type);
    public abstract int getMode(int kind, int type);
    /**
     * Both implementations shown always allow and never block, whatever the key.
     */
    public abstract boolean isAllowed(String key, int checkSum);
    public abstract boolean isEnabled();
    public abstract boolean isBlocked(String key, int checkSum);
}
