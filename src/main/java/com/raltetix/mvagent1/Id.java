/*
 * Declares int constants ID_001 to ID_188, with no ID_148, and then five lower-case named
 * constants. Each is set from a literal and so is a compile-time constant that javac copies into
 * the classes reading it. Values fall between 2131361792 (checkbox) and 2131361983 (ID_159), and
 * the order of the numbered names does not track the order of the values. Since callers hold
 * copies, a changed literal takes effect for a caller only after it is recompiled.
 */
package com.raltetix.mvagent1;

/**
 * ID class
 */
public final class Id
{
    /**
     * ID_001 holds 2131361800, yet lower values appear further down, e.g. ID_022 at 2131361793, so
     * the suffix gives no ordering.
     */
    public static final int ID_001 = 2131361800;
    public static final int ID_002 = 2131361947;
    public static final int ID_003 = 2131361836;
    public static final int ID_004 = 2131361894;
    public static final int ID_005 = 2131361893;
    public static final int ID_006 = 2131361828;
    public static final int ID_007 = 2131361942;
    public static final int ID_008 = 2131361797;
    public static final int ID_009 = 2131361911;
    public static final int ID_010 = 2131361827;
    public static final int ID_011 = 2131361824;
    public static final int ID_012 = 2131361863;
    public static final int ID_013 = 2131361817;
    public static final int ID_014 = 2131361969;
    public static final int ID_015 = 2131361839;
    public static final int ID_016 = 2131361889;
    public static final int ID_017 = 2131361879;
    public static final int ID_018 = 2131361878;
    public static final int ID_019 = 2131361822;
    public static final int ID_020 = 2131361820;
    public static final int ID_021 = 2131361952;
    /**
     * ID_022 holds 2131361793, one above checkbox (2131361792), the lowest value in the class.
     */
    public static final int ID_022 = 2131361793;
    public static final int ID_023 = 2131361869;
    public static final int ID_024 = 2131361848;
    public static final int ID_025 = 2131361895;
    public static final int ID_026 = 2131361864;
    public static final int ID_027 = 2131361795;
    public static final int ID_028 = 2131361866;
    public static final int ID_029 = 2131361865;
    public static final int ID_030 = 2131361829;
    public static final int ID_031 = 2131361807;
    public static final int ID_032 = 2131361814;
    public static final int ID_033 = 2131361816;
    public static final int ID_034 = 2131361885;
    public static final int ID_035 = 2131361884;
    public static final int ID_036 = 2131361913;
    public static final int ID_037 = 2131361908;
    public static final int ID_038 = 2131361910;
    public static final int ID_039 = 2131361861;
    public static final int ID_040 = 2131361859;
    public static final int ID_041 = 2131361860;
    public static final int ID_042 = 2131361924;
    public static final int ID_043 = 2131361926;
    public static final int ID_044 = 2131361832;
    public static final int ID_045 = 2131361808;
    public static final int ID_046 = 2131361811;
    public static final int ID_047 = 2131361803;
    public static final int ID_048 = 2131361979;
    public static final int ID_049 = 2131361901;
    public static final int ID_050 = 2131361890;
    public static final int ID_051 = 2131361917;
    public static final int ID_052 = 2131361943;
    public static final int ID_053 = 2131361973;
    public static final int ID_054 = 2131361937;
    public static final int ID_055 = 2131361940;
    public static final int ID_056 = 2131361831;
    public static final int ID_057 = 2131361898;
    public static final int ID_058 = 2131361900;
    public static final int ID_059 = 2131361847;
    /**
     * ID_060 to ID_064 form a run, 2131361841 to 2131361845, and ID_059 before them is 2131361847,
     * outside that run.
     */
    public static final int ID_060 = 2131361841;
    public static final int ID_061 = 2131361842;
    public static final int ID_062 = 2131361843;
    public static final int ID_063 = 2131361844;
    public static final int ID_064 = 2131361845;
    public static final int ID_065 = 2131361794;
    public static final int ID_066 = 2131361837;
    public static final int ID_067 = 2131361868;
    public static final int ID_068 = 2131361966;
    public static final int ID_069 = 2131361857;
    public static final int ID_070 = 2131361833;
    public static final int ID_071 = 2131361977;
    public static final int ID_072 = 2131361796;
    public static final int ID_073 = 2131361877;
    public static final int ID_074 = 2131361916;
    public static final int ID_075 = 2131361902;
    public static final int ID_076 = 2131361876;
    public static final int ID_077 = 2131361886;
    public static final int ID_078 = 2131361812;
    public static final int ID_079 = 2131361873;
    public static final int ID_080 = 2131361903;
    public static final int ID_081 = 2131361874;
    public static final int ID_082 = 2131361851;
    public static final int ID_083 = 2131361941;
    public static final int ID_084 = 2131361976;
    public static final int ID_085 = 2131361799;
    public static final int ID_086 = 2131361804;
    public static final int ID_087 = 2131361806;
    public static final int ID_088 = 2131361809;
    public static final int ID_089 = 2131361801;
    public static final int ID_090 = 2131361935;
    public static final int ID_091 = 2131361897;
    public static final int ID_092 = 2131361938;
    public static final int ID_093 = 2131361888;
    public static final int ID_094 = 2131361887;
    public static final int ID_095 = 2131361875;
    public static final int ID_096 = 2131361974;
    /**
     * ID_097 to ID_100 run 2131361929 to 2131361932 in step with their suffixes.
     */
    public static final int ID_097 = 2131361929;
    public static final int ID_098 = 2131361930;
    public static final int ID_099 = 2131361931;
    public static final int ID_100 = 2131361932;
    public static final int ID_101 = 2131361840;
    public static final int ID_102 = 2131361849;
    public static final int ID_103 = 2131361915;
    public static final int ID_104 = 2131361914;
    public static final int ID_105 = 2131361867;
    public static final int ID_106 = 2131361830;
    public static final int ID_107 = 2131361872;
    public static final int ID_108 = 2131361870;
    public static final int ID_109 = 2131361871;
    /**
     * ID_110 to ID_113 cover the consecutive values 2131361920 to 2131361923 but in the order 923,
     * 921, 920, 922 for the last three digits.
     */
    public static final int ID_110 = 2131361923;
    public static final int ID_111 = 2131361921;
    public static final int ID_112 = 2131361920;
    public static final int ID_113 = 2131361922;
    public static final int ID_114 = 2131361810;
    public static final int ID_115 = 2131361934;
    public static final int ID_116 = 2131361945;
    public static final int ID_117 = 2131361978;
    public static final int ID_118 = 2131361948;
    public static final int ID_119 = 2131361970;
    public static final int ID_120 = 2131361927;
    public static final int ID_121 = 2131361933;
    public static final int ID_122 = 2131361815;
    public static final int ID_123 = 2131361846;
    public static final int ID_124 = 2131361957;
    public static final int ID_125 = 2131361919;
    public static final int ID_126 = 2131361960;
    public static final int ID_127 = 2131361963;
    public static final int ID_128 = 2131361862;
    public static final int ID_129 = 2131361925;
    public static final int ID_130 = 2131361853;
    public static final int ID_131 = 2131361854;
    public static final int ID_132 = 2131361821;
    public static final int ID_133 = 2131361880;
    public static final int ID_134 = 2131361904;
    public static final int ID_135 = 2131361909;
    public static final int ID_136 = 2131361907;
    public static final int ID_137 = 2131361834;
    public static final int ID_138 = 2131361896;
    public static final int ID_139 = 2131361852;
    public static final int ID_140 = 2131361805;
    public static final int ID_141 = 2131361946;
    public static final int ID_142 = 2131361850;
    public static final int ID_143 = 2131361802;
    public static final int ID_144 = 2131361949;
    public static final int ID_145 = 2131361951;
    public static final int ID_146 = 2131361950;
    /**
     * ID_147 is followed by ID_149; there is no ID_148 field, so a reference to that name fails to
     * compile.
     */
    public static final int ID_147 = 2131361975;
    /**
     * ID_149 holds 2131361954, which sits inside the block that ID_185 to ID_187 use further down.
     */
    public static final int ID_149 = 2131361954;
    public static final int ID_150 = 2131361964;
    public static final int ID_151 = 2131361965;
    public static final int ID_152 = 2131361912;
    public static final int ID_153 = 2131361819;
    /**
     * ID_154 and ID_155 hold 2131361982 and 2131361981, just under ID_159 (2131361983), the
     * highest value here.
     */
    public static final int ID_154 = 2131361982;
    public static final int ID_155 = 2131361981;
    public static final int ID_156 = 2131361813;
    public static final int ID_157 = 2131361936;
    public static final int ID_158 = 2131361972;
    public static final int ID_159 = 2131361983;
    public static final int ID_160 = 2131361899;
    public static final int ID_161 = 2131361939;
    public static final int ID_162 = 2131361944;
    public static final int ID_163 = 2131361882;
    public static final int ID_164 = 2131361818;
    public static final int ID_165 = 2131361856;
    public static final int ID_166 = 2131361855;
    public static final int ID_167 = 2131361798;
    public static final int ID_168 = 2131361906;
    public static final int ID_169 = 2131361905;
    public static final int ID_170 = 2131361858;
    public static final int ID_171 = 2131361883;
    public static final int ID_172 = 2131361881;
    public static final int ID_173 = 2131361838;
    public static final int ID_174 = 2131361891;
    public static final int ID_175 = 2131361892;
    public static final int ID_176 = 2131361835;
    public static final int ID_177 = 2131361826;
    public static final int ID_178 = 2131361825;
    public static final int ID_179 = 2131361967;
    public static final int ID_180 = 2131361968;
    /**
     * ID_181 to ID_184 hold 2131361958, 2131361959, 2131361961 and 2131361962; the missing
     * 2131361960 and 2131361963 belong to ID_126 and ID_127.
     */
    public static final int ID_181 = 2131361958;
    public static final int ID_182 = 2131361959;
    public static final int ID_183 = 2131361961;
    public static final int ID_184 = 2131361962;
    /**
     * ID_185 to ID_187 hold 2131361955, 2131361956 and 2131361953, leaving 2131361954 to ID_149.
     */
    public static final int ID_185 = 2131361955;
    public static final int ID_186 = 2131361956;
    public static final int ID_187 = 2131361953;
    public static final int ID_188 = 2131361928;
    /**
     * The last five fields break the numbered pattern; checkbox holds the lowest value,
     * 2131361792, and edit holds 2131361980.
     */
    public static final int checkbox = 2131361792;
    public static final int edit = 2131361980;
    public static final int message = 2131361918;
    public static final int name = 2131361971;
    /**
     * Id.title (2131361823) and StringRes.title (2131296281) share a simple name but differ in
     * value, so a file that statically imports both classes' members must qualify title to use it.
     */
    public static final int title = 2131361823;

    /**
     * The constructor does nothing; all data is static, so an instance adds no state.
     */
    public Id()
    {

    }
}
