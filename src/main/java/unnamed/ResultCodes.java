/*
 * Constants only. They cover string results from "0" through "-4" plus "-100", four port values
 * with 14434 as the default, numeric status codes in the 1100, 1200 and 2000 ranges, and
 * single-bit flags. ChannelEventRelay closes a channel on 1130, 2010, 2011, 2012 or 2030, and
 * DirectChannel raises 2011 where OperatorChannel raises 2010.
 */
package unnamed;

public final class ResultCodes {
    public static final String VALUE_ZERO = "0";
    public static final String VALUE_MINUS_ONE = "-1";
    public static final String VALUE_MINUS_TWO = "-2";
    public static final String VALUE_MINUS_THREE = "-3";
    public static final String VALUE_MINUS_FOUR = "-4";
    /**
     * The string form of ConnectionConfig's initial errorCode, -100.
     */
    public static final String VALUE_MINUS_HUNDRED = "-100";
    public static final int PORT_DEFAULT = 14434;
    public static final int PORT_ALTERNATE_1 = 15000;
    public static final int PORT_ALTERNATE_2 = 16000;
    public static final int PORT_ALTERNATE_3 = 17000;
    public static final int CODE_NONE = 0;
    public static final int CODE_SOCKET_1101 = 1101;
    /**
     * WifiServerStartTask sends this as msg.what, with CODE_AGENT_1168 as arg1, when registration
     * fails with a retryable error.
     */
    public static final int CODE_REGISTERED_DEVICE = 1102;
    public static final int CODE_AGENT_1103 = 1103;
    public static final int CODE_SOCKET_1110 = 1110;
    public static final int CODE_SOCKET_1111 = 1111;
    public static final int CODE_SOCKET_1112 = 1112;
    public static final int CODE_SOCKET_1113 = 1113;
    public static final int CODE_SOCKET_1114 = 1114;
    public static final int CODE_SOCKET_1130 = 1130;
    public static final int CODE_AGENT_1160 = 1160;
    public static final int CODE_AGENT_1161 = 1161;
    public static final int CODE_AGENT_1162 = 1162;
    public static final int CODE_AGENT_1164 = 1164;
    public static final int CODE_AGENT_1165 = 1165;
    public static final int CODE_AGENT_1166 = 1166;
    public static final int CODE_AGENT_1167 = 1167;
    public static final int CODE_AGENT_1168 = 1168;
    public static final int CODE_AGENT_1200 = 1200;
    public static final int CODE_AGENT_1221 = 1221;
    public static final int CODE_AGENT_1222 = 1222;
    public static final int CODE_AGENT_1230 = 1230;
    public static final int CODE_AGENT_1231 = 1231;
    public static final int CODE_AGENT_1232 = 1232;
    /**
     * OperatorChannel raises this code when a frame fails to parse.
     */
    public static final int CODE_CHANNEL_2010 = 2010;
    public static final int CODE_CHANNEL_LOST_REMOTE = 2011;
    public static final int CODE_CHANNEL_LOST_TIMEOUT = 2012;
    public static final int CODE_CHANNEL_PROTOCOL_ERROR = 2020;
    /**
     * ChannelManager3 raises this code on a client whose write returned false.
     */
    public static final int CODE_CHANNEL_WRITE_FAILED = 2030;
    public static final int CODE_DEBUG_999 = 999;

    /**
     * Each FLAG_BIT_n holds the value n, from 1 up to 64, so flags combine with | and are tested
     * with &; for example, FLAG_BIT_1 | FLAG_BIT_4 is 5.
     */
    public static final int FLAG_BIT_1 = 1 << 0;
    public static final int FLAG_BIT_2 = 1 << 1;
    public static final int FLAG_BIT_4 = 1 << 2;
    public static final int FLAG_BIT_8 = 1 << 3;
    public static final int FLAG_BIT_16 = 1 << 4;
    public static final int FLAG_BIT_32 = 1 << 5;
    public static final int FLAG_BIT_64 = 1 << 6;
}
