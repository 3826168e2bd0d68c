/*
 * Declares 196 public static final int constants, DRAWABLE_001 through DRAWABLE_196, each set from
 * a literal, so each is a compile-time constant that javac copies into any class that reads it.
 * The values lie between 2131230720 and 2131230915, but a name's numeric suffix does not follow
 * value order. Code must therefore name the exact field it wants rather than work one constant out
 * from another. Because readers hold copies, a changed literal here only reaches a caller once
 * that caller is recompiled.
 */
package com.raltetix.mvagent1;

/**
 * Resource constants class
 */
public final class Drawable2
{
    /**
     * DRAWABLE_001 is 2131230776 while DRAWABLE_003 is 2131230720, the smallest value in the
     * class, so a lower suffix does not imply a lower value.
     */
    public static final int DRAWABLE_001 = 2131230776;
    public static final int DRAWABLE_002 = 2131230779;
    public static final int DRAWABLE_003 = 2131230720;
    public static final int DRAWABLE_004 = 2131230721;
    public static final int DRAWABLE_005 = 2131230722;
    /**
     * DRAWABLE_006 jumps to 2131230900 and DRAWABLE_007 to 2131230897; neighbouring names can sit
     * far apart and even run backwards.
     */
    public static final int DRAWABLE_006 = 2131230900;
    public static final int DRAWABLE_007 = 2131230897;
    public static final int DRAWABLE_008 = 2131230723;
    /**
     * DRAWABLE_009 to DRAWABLE_011 take 2131230748 to 2131230750, then DRAWABLE_012 skips to
     * 2131230760 because DRAWABLE_013 to DRAWABLE_021 fill 2131230751 to 2131230759.
     */
    public static final int DRAWABLE_009 = 2131230748;
    public static final int DRAWABLE_010 = 2131230749;
    public static final int DRAWABLE_011 = 2131230750;
    public static final int DRAWABLE_012 = 2131230760;
    public static final int DRAWABLE_013 = 2131230751;
    public static final int DRAWABLE_014 = 2131230752;
    public static final int DRAWABLE_015 = 2131230753;
    public static final int DRAWABLE_016 = 2131230754;
    public static final int DRAWABLE_017 = 2131230755;
    public static final int DRAWABLE_018 = 2131230756;
    public static final int DRAWABLE_019 = 2131230757;
    public static final int DRAWABLE_020 = 2131230758;
    public static final int DRAWABLE_021 = 2131230759;
    public static final int DRAWABLE_022 = 2131230761;
    public static final int DRAWABLE_023 = 2131230762;
    public static final int DRAWABLE_024 = 2131230763;
    public static final int DRAWABLE_025 = 2131230764;
    public static final int DRAWABLE_026 = 2131230765;
    public static final int DRAWABLE_027 = 2131230848;
    public static final int DRAWABLE_028 = 2131230766;
    public static final int DRAWABLE_029 = 2131230767;
    public static final int DRAWABLE_030 = 2131230768;
    public static final int DRAWABLE_031 = 2131230769;
    public static final int DRAWABLE_032 = 2131230887;
    public static final int DRAWABLE_033 = 2131230886;
    public static final int DRAWABLE_034 = 2131230891;
    /**
     * DRAWABLE_035 to DRAWABLE_045 form one run, 2131230724 to 2131230734, so here value equals
     * 2131230689 plus the suffix (35 gives 2131230724).
     */
    public static final int DRAWABLE_035 = 2131230724;
    public static final int DRAWABLE_036 = 2131230725;
    public static final int DRAWABLE_037 = 2131230726;
    public static final int DRAWABLE_038 = 2131230727;
    public static final int DRAWABLE_039 = 2131230728;
    public static final int DRAWABLE_040 = 2131230729;
    public static final int DRAWABLE_041 = 2131230730;
    public static final int DRAWABLE_042 = 2131230731;
    public static final int DRAWABLE_043 = 2131230732;
    public static final int DRAWABLE_044 = 2131230733;
    public static final int DRAWABLE_045 = 2131230734;
    /**
     * DRAWABLE_046 and DRAWABLE_047 break the run; DRAWABLE_048 picks it up again at 2131230735,
     * one above DRAWABLE_045.
     */
    public static final int DRAWABLE_046 = 2131230831;
    public static final int DRAWABLE_047 = 2131230904;
    /**
     * DRAWABLE_048 to DRAWABLE_060 continue the run through 2131230747, which DRAWABLE_009 follows
     * at 2131230748.
     */
    public static final int DRAWABLE_048 = 2131230735;
    public static final int DRAWABLE_049 = 2131230736;
    public static final int DRAWABLE_050 = 2131230737;
    public static final int DRAWABLE_051 = 2131230738;
    public static final int DRAWABLE_052 = 2131230739;
    public static final int DRAWABLE_053 = 2131230740;
    public static final int DRAWABLE_054 = 2131230741;
    public static final int DRAWABLE_055 = 2131230742;
    public static final int DRAWABLE_056 = 2131230743;
    public static final int DRAWABLE_057 = 2131230744;
    public static final int DRAWABLE_058 = 2131230745;
    public static final int DRAWABLE_059 = 2131230746;
    public static final int DRAWABLE_060 = 2131230747;
    public static final int DRAWABLE_061 = 2131230827;
    public static final int DRAWABLE_062 = 2131230828;
    public static final int DRAWABLE_063 = 2131230829;
    public static final int DRAWABLE_064 = 2131230771;
    public static final int DRAWABLE_065 = 2131230772;
    public static final int DRAWABLE_066 = 2131230773;
    public static final int DRAWABLE_067 = 2131230774;
    public static final int DRAWABLE_068 = 2131230775;
    public static final int DRAWABLE_069 = 2131230894;
    public static final int DRAWABLE_070 = 2131230895;
    public static final int DRAWABLE_071 = 2131230825;
    public static final int DRAWABLE_072 = 2131230899;
    public static final int DRAWABLE_073 = 2131230898;
    public static final int DRAWABLE_074 = 2131230901;
    public static final int DRAWABLE_075 = 2131230777;
    public static final int DRAWABLE_076 = 2131230778;
    public static final int DRAWABLE_077 = 2131230780;
    public static final int DRAWABLE_078 = 2131230781;
    public static final int DRAWABLE_079 = 2131230852;
    public static final int DRAWABLE_080 = 2131230851;
    public static final int DRAWABLE_081 = 2131230782;
    public static final int DRAWABLE_082 = 2131230783;
    public static final int DRAWABLE_083 = 2131230903;
    public static final int DRAWABLE_084 = 2131230902;
    public static final int DRAWABLE_085 = 2131230784;
    public static final int DRAWABLE_086 = 2131230785;
    public static final int DRAWABLE_087 = 2131230885;
    public static final int DRAWABLE_088 = 2131230892;
    /**
     * DRAWABLE_089 holds 2131230770, filling the slot between DRAWABLE_031 (2131230769) and
     * DRAWABLE_064 (2131230771).
     */
    public static final int DRAWABLE_089 = 2131230770;
    /**
     * DRAWABLE_090 to DRAWABLE_094 hold 2131230911 to 2131230915, the top of the range, while
     * DRAWABLE_095 to DRAWABLE_099 hold the lower 2131230906 to 2131230910.
     */
    public static final int DRAWABLE_090 = 2131230911;
    public static final int DRAWABLE_091 = 2131230912;
    public static final int DRAWABLE_092 = 2131230913;
    public static final int DRAWABLE_093 = 2131230914;
    public static final int DRAWABLE_094 = 2131230915;
    public static final int DRAWABLE_095 = 2131230906;
    public static final int DRAWABLE_096 = 2131230907;
    public static final int DRAWABLE_097 = 2131230908;
    public static final int DRAWABLE_098 = 2131230909;
    public static final int DRAWABLE_099 = 2131230910;
    public static final int DRAWABLE_100 = 2131230888;
    /**
     * DRAWABLE_101 to DRAWABLE_109 all fall within 2131230853 to 2131230861 but in shuffled order,
     * e.g. DRAWABLE_102 is 2131230861 and DRAWABLE_103 is 2131230854.
     */
    public static final int DRAWABLE_101 = 2131230853;
    public static final int DRAWABLE_102 = 2131230861;
    public static final int DRAWABLE_103 = 2131230854;
    public static final int DRAWABLE_104 = 2131230856;
    public static final int DRAWABLE_105 = 2131230857;
    public static final int DRAWABLE_106 = 2131230855;
    public static final int DRAWABLE_107 = 2131230860;
    public static final int DRAWABLE_108 = 2131230858;
    public static final int DRAWABLE_109 = 2131230859;
    public static final int DRAWABLE_110 = 2131230889;
    public static final int DRAWABLE_111 = 2131230890;
    public static final int DRAWABLE_112 = 2131230826;
    public static final int DRAWABLE_113 = 2131230893;
    public static final int DRAWABLE_114 = 2131230863;
    /**
     * DRAWABLE_115 to DRAWABLE_122 run 2131230808 to 2131230815, directly after DRAWABLE_163
     * (2131230807).
     */
    public static final int DRAWABLE_115 = 2131230808;
    public static final int DRAWABLE_116 = 2131230809;
    public static final int DRAWABLE_117 = 2131230810;
    public static final int DRAWABLE_118 = 2131230811;
    public static final int DRAWABLE_119 = 2131230812;
    public static final int DRAWABLE_120 = 2131230813;
    public static final int DRAWABLE_121 = 2131230814;
    public static final int DRAWABLE_122 = 2131230815;
    public static final int DRAWABLE_123 = 2131230862;
    public static final int DRAWABLE_124 = 2131230850;
    public static final int DRAWABLE_125 = 2131230849;
    /**
     * DRAWABLE_126 to DRAWABLE_138 form a run, 2131230864 to 2131230876.
     */
    public static final int DRAWABLE_126 = 2131230864;
    public static final int DRAWABLE_127 = 2131230865;
    public static final int DRAWABLE_128 = 2131230866;
    public static final int DRAWABLE_129 = 2131230867;
    public static final int DRAWABLE_130 = 2131230868;
    public static final int DRAWABLE_131 = 2131230869;
    public static final int DRAWABLE_132 = 2131230870;
    public static final int DRAWABLE_133 = 2131230871;
    public static final int DRAWABLE_134 = 2131230872;
    public static final int DRAWABLE_135 = 2131230873;
    public static final int DRAWABLE_136 = 2131230874;
    public static final int DRAWABLE_137 = 2131230875;
    public static final int DRAWABLE_138 = 2131230876;
    public static final int DRAWABLE_139 = 2131230786;
    public static final int DRAWABLE_140 = 2131230830;
    public static final int DRAWABLE_141 = 2131230787;
    public static final int DRAWABLE_142 = 2131230877;
    public static final int DRAWABLE_143 = 2131230878;
    /**
     * DRAWABLE_144 to DRAWABLE_163 are twenty consecutive values, 2131230788 to 2131230807;
     * DRAWABLE_139 (2131230786) and DRAWABLE_141 (2131230787) sit just below them.
     */
    public static final int DRAWABLE_144 = 2131230788;
    public static final int DRAWABLE_145 = 2131230789;
    public static final int DRAWABLE_146 = 2131230790;
    public static final int DRAWABLE_147 = 2131230791;
    public static final int DRAWABLE_148 = 2131230792;
    public static final int DRAWABLE_149 = 2131230793;
    public static final int DRAWABLE_150 = 2131230794;
    public static final int DRAWABLE_151 = 2131230795;
    public static final int DRAWABLE_152 = 2131230796;
    public static final int DRAWABLE_153 = 2131230797;
    public static final int DRAWABLE_154 = 2131230798;
    public static final int DRAWABLE_155 = 2131230799;
    public static final int DRAWABLE_156 = 2131230800;
    public static final int DRAWABLE_157 = 2131230801;
    public static final int DRAWABLE_158 = 2131230802;
    public static final int DRAWABLE_159 = 2131230803;
    public static final int DRAWABLE_160 = 2131230804;
    public static final int DRAWABLE_161 = 2131230805;
    public static final int DRAWABLE_162 = 2131230806;
    public static final int DRAWABLE_163 = 2131230807;
    public static final int DRAWABLE_164 = 2131230905;
    /**
     * DRAWABLE_165 to DRAWABLE_169 run 2131230820 to 2131230824.
     */
    public static final int DRAWABLE_165 = 2131230820;
    public static final int DRAWABLE_166 = 2131230821;
    public static final int DRAWABLE_167 = 2131230822;
    public static final int DRAWABLE_168 = 2131230823;
    public static final int DRAWABLE_169 = 2131230824;
    public static final int DRAWABLE_170 = 2131230896;
    /**
     * DRAWABLE_171 to DRAWABLE_178 step by two over odd-ending values, 2131230833 to 2131230847.
     */
    public static final int DRAWABLE_171 = 2131230833;
    public static final int DRAWABLE_172 = 2131230835;
    public static final int DRAWABLE_173 = 2131230837;
    public static final int DRAWABLE_174 = 2131230839;
    public static final int DRAWABLE_175 = 2131230841;
    public static final int DRAWABLE_176 = 2131230843;
    public static final int DRAWABLE_177 = 2131230845;
    public static final int DRAWABLE_178 = 2131230847;
    /**
     * DRAWABLE_179 to DRAWABLE_186 step by two over 2131230832 to 2131230846, interleaving with
     * the group above; DRAWABLE_179 is one below DRAWABLE_171.
     */
    public static final int DRAWABLE_179 = 2131230832;
    public static final int DRAWABLE_180 = 2131230834;
    public static final int DRAWABLE_181 = 2131230836;
    public static final int DRAWABLE_182 = 2131230838;
    public static final int DRAWABLE_183 = 2131230840;
    public static final int DRAWABLE_184 = 2131230842;
    public static final int DRAWABLE_185 = 2131230844;
    public static final int DRAWABLE_186 = 2131230846;
    /**
     * DRAWABLE_187 to DRAWABLE_192 run 2131230879 to 2131230884.
     */
    public static final int DRAWABLE_187 = 2131230879;
    public static final int DRAWABLE_188 = 2131230880;
    public static final int DRAWABLE_189 = 2131230881;
    public static final int DRAWABLE_190 = 2131230882;
    public static final int DRAWABLE_191 = 2131230883;
    public static final int DRAWABLE_192 = 2131230884;
    /**
     * DRAWABLE_193 to DRAWABLE_196 run 2131230816 to 2131230819, between DRAWABLE_122 (2131230815)
     * and DRAWABLE_165 (2131230820).
     */
    public static final int DRAWABLE_193 = 2131230816;
    public static final int DRAWABLE_194 = 2131230817;
    public static final int DRAWABLE_195 = 2131230818;
    public static final int DRAWABLE_196 = 2131230819;

    /**
     * The constructor sets nothing; every field is static, so an instance carries no state beyond
     * what reading the fields through the class name gives.
     */
    public Drawable2()
    {

    }
}
