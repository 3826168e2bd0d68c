/*
 * Integer identifiers for color resources, passed wherever a color resource id is expected. The 21
 * values are all distinct and form one contiguous block.
 */
package com.raltetix.mvagent1;

public final class ColorIds {
    public static final int transparent = 0x7f060001;
    
    /**
     * The number in each COLOR_ name follows declaration order, not value order: COLOR_1 is
     * 0x7f060007 while COLOR_11 is 0x7f060000, so pick a constant by name, never by its position
     * or by arithmetic on its value.
     */
    public static final int COLOR_1 = 0x7f060007;
    
    public static final int COLOR_2 = 0x7f060009;
    
    public static final int COLOR_3 = 0x7f06000b;
    
    public static final int COLOR_4 = 0x7f060010;
    
    public static final int COLOR_5 = 0x7f060006;
    
    public static final int COLOR_6 = 0x7f060005;
    
    public static final int COLOR_7 = 0x7f060003;
    
    public static final int COLOR_8 = 0x7f060011;
    
    public static final int COLOR_9 = 0x7f060012;
    
    public static final int COLOR_10 = 0x7f06000a;
    
    public static final int COLOR_11 = 0x7f060000;
    
    public static final int COLOR_12 = 0x7f060002;
    
    public static final int COLOR_13 = 0x7f060013;
    
    public static final int COLOR_14 = 0x7f06000e;
    
    public static final int COLOR_15 = 0x7f060014;
    
    public static final int COLOR_16 = 0x7f06000c;
    
    public static final int COLOR_17 = 0x7f06000f;
    
    public static final int COLOR_18 = 0x7f060004;

    /**
     * The named colors share the same block as the numbered ones, so a new constant reusing any
     * value here would make two names point at one resource.
     */
    public static final int black = 0x7f060008;

    public static final int white = 0x7f06000d;

}
