/*
 * Integer identifiers for dimension resources, passed wherever a dimension resource id is
 * expected. The 48 constants hold 48 distinct values that together fill one contiguous block with
 * no gaps.
 */
package com.raltetix.mvagent1;

public final class DimenIds {

    /**
     * The suffix number follows declaration order, not value order: DIMEN_1 is 0x7f070007,
     * DIMEN_11 is 0x7f070004 and DIMEN_42 is 0x7f070000, the lowest value. Code must therefore
     * choose a dimension by its name and never compute one constant from another by adding an
     * offset.
     */
    public static final int DIMEN_1 = 0x7f070007;
    public static final int DIMEN_2 = 0x7f070008;
    public static final int DIMEN_3 = 0x7f070009;
    public static final int DIMEN_4 = 0x7f07000a;
    public static final int DIMEN_5 = 0x7f07000b;
    public static final int DIMEN_6 = 0x7f07000c;
    public static final int DIMEN_7 = 0x7f07000d;
    public static final int DIMEN_8 = 0x7f070012;
    public static final int DIMEN_9 = 0x7f070013;
    public static final int DIMEN_10 = 0x7f07001e;
    public static final int DIMEN_11 = 0x7f070004;
    public static final int DIMEN_12 = 0x7f070011;
    public static final int DIMEN_13 = 0x7f07000e;
    public static final int DIMEN_14 = 0x7f07000f;
    public static final int DIMEN_15 = 0x7f070010;
    public static final int DIMEN_16 = 0x7f070020;
    public static final int DIMEN_17 = 0x7f070021;
    public static final int DIMEN_18 = 0x7f070022;
    public static final int DIMEN_19 = 0x7f070005;
    public static final int DIMEN_20 = 0x7f070015;
    public static final int DIMEN_21 = 0x7f070014;
    public static final int DIMEN_22 = 0x7f070023;
    public static final int DIMEN_23 = 0x7f070024;
    public static final int DIMEN_24 = 0x7f070025;
    public static final int DIMEN_25 = 0x7f07002a;
    public static final int DIMEN_26 = 0x7f07002b;
    public static final int DIMEN_27 = 0x7f07002f;
    public static final int DIMEN_28 = 0x7f07002e;
    public static final int DIMEN_29 = 0x7f07001a;
    public static final int DIMEN_30 = 0x7f070019;
    public static final int DIMEN_31 = 0x7f070017;
    public static final int DIMEN_32 = 0x7f070018;
    public static final int DIMEN_33 = 0x7f070016;
    public static final int DIMEN_34 = 0x7f07001d;
    public static final int DIMEN_35 = 0x7f07001b;
    public static final int DIMEN_36 = 0x7f07001c;
    public static final int DIMEN_37 = 0x7f07001f;
    public static final int DIMEN_38 = 0x7f070002;
    public static final int DIMEN_39 = 0x7f070026;
    public static final int DIMEN_40 = 0x7f07002d;
    public static final int DIMEN_41 = 0x7f07002c;
    public static final int DIMEN_42 = 0x7f070000;
    public static final int DIMEN_43 = 0x7f070029;
    public static final int DIMEN_44 = 0x7f070028;
    public static final int DIMEN_45 = 0x7f070027;
    public static final int DIMEN_46 = 0x7f070003;
    public static final int DIMEN_47 = 0x7f070006;
    /**
     * Every value in the block is already taken, so a value reused for a new constant would make
     * two names resolve to the same resource.
     */
    public static final int DIMEN_48 = 0x7f070001;

}
