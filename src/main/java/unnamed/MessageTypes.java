/*
 * Named short codes: -1, 1 through 12, and 30 through 35. The constructors of MmsRecord, MmsBundle
 * and SmsRecord assign the plain int values 5, 6 and 7, which equal CODE_5, CODE_6 and CODE_7.
 */
package unnamed;

public final class MessageTypes {
	public static final short CODE_NEG_1 = -1;
	public static final short CODE_1 = 1;
	public static final short CODE_2 = 2;
	public static final short CODE_3 = 3;
	public static final short CODE_4 = 4;
	public static final short CODE_5 = 5;
	public static final short CODE_6 = 6;
	public static final short CODE_7 = 7;
	public static final short CODE_8 = 8;
	public static final short CODE_9 = 9;
	public static final short CODE_10 = 10;
	public static final short CODE_11 = 11;
	public static final short CODE_12 = 12;
	public static final short CODE_30 = 30;
	public static final short CODE_31 = 31;
	public static final short CODE_32 = 32;
	public static final short CODE_33 = 33;
	public static final short CODE_34 = 34;
	public static final short CODE_35 = 35;
}
