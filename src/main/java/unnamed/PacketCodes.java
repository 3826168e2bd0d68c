package unnamed;

/**
 * Several names share one value: the _B/_C twins of 3, 20580, 20680 and 20780, and many variants
 * equal to 1. Editing one does not change its twins.
 */
public final class PacketCodes {
    /**
     * 'A' is 65 and 'F' is 70, the same values sendDeviceInfo writes.
     */
    public static final char CHAR_A = 'A';
    public static final char CHAR_F = 'F';
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_41 = 41;
    public static final int CODE_42 = 42;
    public static final int CODE_43 = 43;
    public static final int CODE_20480 = 20480;
    public static final int CODE_20481 = 20481;
    public static final int CODE_20482 = 20482;
    public static final int CODE_20483 = 20483;
    public static final int CODE_20484 = 20484;
    public static final int CODE_20485 = 20485;
    public static final int CODE_20486 = 20486;
    public static final int CODE_20487 = 20487;
    public static final int CODE_20488 = 20488;
    public static final int CODE_20580 = 20580;
    public static final int CODE_20580_B = 20580;
    public static final int CODE_0 = 0;
    /**
     * 0, 11, 3 and -1 are the same values ConnectivityReceiver uses as network types.
     */
    public static final int CODE_11 = 11;
    public static final int CODE_3_B = 3;
    public static final int CODE_MINUS_1 = -1;
    public static final int CODE_0_B = 0;
    public static final int CODE_1_B = 1;
    public static final int CODE_2_B = 2;
    public static final int CODE_3_C = 3;
    public static final int CODE_4_B = 4;
    public static final int CODE_5_B = 5;
    public static final int CODE_6_B = 6;
    public static final int CODE_7_B = 7;
    /**
     * CODE_8_B and the _C entries are bytes, so they can be stored in byte arrays without a cast.
     */
    public static final byte CODE_8_B = 8;
    public static final int CODE_9_B = 9;
    public static final int CODE_10_B = 10;
    public static final int CODE_11_B = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
    public static final int CODE_16 = 16;
    public static final byte CODE_0_C = 0;
    public static final byte CODE_1_C = 1;
    public static final int CODE_1_D = 1;
    public static final int CODE_1_E = 1;
    public static final int CODE_64 = 64;
    public static final int CODE_20581 = 20581;
    public static final int CODE_20680 = 20680;
    public static final int CODE_20680_B = 20680;
    public static final int CODE_20681 = 20681;
    public static final int CODE_20682 = 20682;
    public static final int CODE_20780 = 20780;
    public static final int CODE_20780_B = 20780;
    public static final int CODE_20781 = 20781;
    public static final int CODE_20782 = 20782;
    public static final int CODE_20880 = 20880;
    public static final int CODE_20980 = 20980;
    public static final int CODE_20981 = 20981;
    public static final int CODE_20982 = 20982;
    public static final int CODE_21080 = 21080;
    public static final int CODE_1_F = 1;
}
