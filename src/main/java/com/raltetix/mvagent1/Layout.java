/*
 * Declares sixty int constants, LAYOUT_001 to LAYOUT_060, which together take every value from
 * 2130903040 to 2130903099 exactly once. Each is a compile-time constant that javac copies into
 * the classes reading it, so a changed literal reaches a caller only when that caller is
 * recompiled.
 */
package com.raltetix.mvagent1;

/**
 * Layout resource class
 */
public final class Layout
{
    /**
     * LAYOUT_001 is the one out of step: it holds 2130903079, the slot between LAYOUT_040
     * (2130903078) and LAYOUT_041 (2130903080).
     */
    public static final int LAYOUT_001 = 2130903079;
    /**
     * From here through LAYOUT_040 the value is 2130903038 plus the suffix, e.g. LAYOUT_002 gives
     * 2130903040 and LAYOUT_040 gives 2130903078.
     */
    public static final int LAYOUT_002 = 2130903040;
    public static final int LAYOUT_003 = 2130903041;
    public static final int LAYOUT_004 = 2130903042;
    public static final int LAYOUT_005 = 2130903043;
    public static final int LAYOUT_006 = 2130903044;
    public static final int LAYOUT_007 = 2130903045;
    public static final int LAYOUT_008 = 2130903046;
    public static final int LAYOUT_009 = 2130903047;
    public static final int LAYOUT_010 = 2130903048;
    public static final int LAYOUT_011 = 2130903049;
    public static final int LAYOUT_012 = 2130903050;
    public static final int LAYOUT_013 = 2130903051;
    public static final int LAYOUT_014 = 2130903052;
    public static final int LAYOUT_015 = 2130903053;
    public static final int LAYOUT_016 = 2130903054;
    public static final int LAYOUT_017 = 2130903055;
    public static final int LAYOUT_018 = 2130903056;
    public static final int LAYOUT_019 = 2130903057;
    public static final int LAYOUT_020 = 2130903058;
    public static final int LAYOUT_021 = 2130903059;
    public static final int LAYOUT_022 = 2130903060;
    public static final int LAYOUT_023 = 2130903061;
    public static final int LAYOUT_024 = 2130903062;
    public static final int LAYOUT_025 = 2130903063;
    public static final int LAYOUT_026 = 2130903064;
    public static final int LAYOUT_027 = 2130903065;
    public static final int LAYOUT_028 = 2130903066;
    public static final int LAYOUT_029 = 2130903067;
    public static final int LAYOUT_030 = 2130903068;
    public static final int LAYOUT_031 = 2130903069;
    public static final int LAYOUT_032 = 2130903070;
    public static final int LAYOUT_033 = 2130903071;
    public static final int LAYOUT_034 = 2130903072;
    public static final int LAYOUT_035 = 2130903073;
    public static final int LAYOUT_036 = 2130903074;
    public static final int LAYOUT_037 = 2130903075;
    public static final int LAYOUT_038 = 2130903076;
    public static final int LAYOUT_039 = 2130903077;
    public static final int LAYOUT_040 = 2130903078;
    /**
     * From LAYOUT_041 on the value is 2130903039 plus the suffix, one more than above because
     * LAYOUT_001 took 2130903079; LAYOUT_060 gives 2130903099, the highest value here.
     */
    public static final int LAYOUT_041 = 2130903080;
    public static final int LAYOUT_042 = 2130903081;
    public static final int LAYOUT_043 = 2130903082;
    public static final int LAYOUT_044 = 2130903083;
    public static final int LAYOUT_045 = 2130903084;
    public static final int LAYOUT_046 = 2130903085;
    public static final int LAYOUT_047 = 2130903086;
    public static final int LAYOUT_048 = 2130903087;
    public static final int LAYOUT_049 = 2130903088;
    public static final int LAYOUT_050 = 2130903089;
    public static final int LAYOUT_051 = 2130903090;
    public static final int LAYOUT_052 = 2130903091;
    public static final int LAYOUT_053 = 2130903092;
    public static final int LAYOUT_054 = 2130903093;
    public static final int LAYOUT_055 = 2130903094;
    public static final int LAYOUT_056 = 2130903095;
    public static final int LAYOUT_057 = 2130903096;
    public static final int LAYOUT_058 = 2130903097;
    public static final int LAYOUT_059 = 2130903098;
    public static final int LAYOUT_060 = 2130903099;

    /**
     * The constructor sets nothing; the fields are static and read without an instance.
     */
    public Layout()
    {

    }
}
