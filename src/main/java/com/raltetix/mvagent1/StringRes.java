/*
 * Declares 58 numbered int constants plus one named title, which together take each value from
 * 2131296256 to 2131296314 exactly once. Blank lines split the numbered fields into groups whose
 * value ranges interleave rather than follow one another. Every field is a compile-time constant
 * that javac copies into its readers, so editing a literal needs those readers recompiled.
 */
package com.raltetix.mvagent1;

/**
 * String resource class
 */
public final class StringRes
{
    /**
     * This first group covers 2131296290 to 2131296304 plus 2131296310 to 2131296313, in an order
     * unrelated to the suffixes, e.g. STRING_004 is 2131296311.
     */
    public static final int STRING_001 = 2131296290;
    public static final int STRING_002 = 2131296291;
    public static final int STRING_003 = 2131296294;
    public static final int STRING_004 = 2131296311;
    public static final int STRING_005 = 2131296292;
    public static final int STRING_006 = 2131296293;
    public static final int STRING_007 = 2131296295;
    public static final int STRING_008 = 2131296296;
    public static final int STRING_009 = 2131296303;
    public static final int STRING_010 = 2131296302;
    public static final int STRING_011 = 2131296310;
    public static final int STRING_012 = 2131296298;
    public static final int STRING_013 = 2131296312;
    public static final int STRING_014 = 2131296313;
    public static final int STRING_015 = 2131296299;
    public static final int STRING_016 = 2131296301;
    public static final int STRING_017 = 2131296300;
    public static final int STRING_018 = 2131296304;
    public static final int STRING_019 = 2131296297;

    /**
     * STRING_020 holds 2131296274, far below the rest of its group, which spans 2131296305 to
     * 2131296309.
     */
    public static final int STRING_020 = 2131296274;
    public static final int STRING_021 = 2131296307;
    public static final int STRING_022 = 2131296305;
    public static final int STRING_023 = 2131296308;
    public static final int STRING_024 = 2131296306;
    public static final int STRING_025 = 2131296309;

    /**
     * STRING_026 to STRING_034 take 2131296262 to 2131296270 in shuffled order; STRING_035 to
     * STRING_039 then jump to 2131296279, 2131296280 and 2131296287 to 2131296289.
     */
    public static final int STRING_026 = 2131296262;
    public static final int STRING_027 = 2131296268;
    public static final int STRING_028 = 2131296266;
    public static final int STRING_029 = 2131296265;
    public static final int STRING_030 = 2131296267;
    public static final int STRING_031 = 2131296263;
    public static final int STRING_032 = 2131296269;
    public static final int STRING_033 = 2131296264;
    public static final int STRING_034 = 2131296270;
    public static final int STRING_035 = 2131296287;
    public static final int STRING_036 = 2131296279;
    public static final int STRING_037 = 2131296280;
    public static final int STRING_038 = 2131296288;
    public static final int STRING_039 = 2131296289;

    /**
     * STRING_040 holds 2131296256, the lowest value in the class; this group covers 2131296256 to
     * 2131296261.
     */
    public static final int STRING_040 = 2131296256;
    public static final int STRING_041 = 2131296261;
    public static final int STRING_042 = 2131296257;
    public static final int STRING_043 = 2131296258;
    public static final int STRING_044 = 2131296259;
    public static final int STRING_045 = 2131296260;

    public static final int STRING_046 = 2131296275;
    public static final int STRING_047 = 2131296277;
    public static final int STRING_048 = 2131296276;
    public static final int STRING_049 = 2131296278;
    public static final int STRING_050 = 2131296286;
    /**
     * STRING_051 holds 2131296314, the highest value in the class, though its neighbours sit at
     * 2131296275 to 2131296286.
     */
    public static final int STRING_051 = 2131296314;

    /**
     * STRING_053 to STRING_055 run 2131296271 to 2131296273, and STRING_056 to STRING_058 run
     * 2131296283 to 2131296285.
     */
    public static final int STRING_052 = 2131296282;
    public static final int STRING_053 = 2131296271;
    public static final int STRING_054 = 2131296272;
    public static final int STRING_055 = 2131296273;
    public static final int STRING_056 = 2131296283;
    public static final int STRING_057 = 2131296284;
    public static final int STRING_058 = 2131296285;
    /**
     * title holds 2131296281, which no numbered field uses, and its value differs from Id.title.
     */
    public static final int title = 2131296281;

    /**
     * The constructor does nothing; an instance holds no state.
     */
    public StringRes()
    {

    }
}
