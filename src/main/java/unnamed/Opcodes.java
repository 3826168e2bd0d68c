/*
 * Collects the program's named int constants in one holder, along with two inclusive range checks
 * on opcode values. Every field is a static final int set from a literal, so Java inlines the
 * value into each class that uses it, and a changed value only takes effect once those classes are
 * recompiled. Many groups reuse the same small numbers, and nothing in the int type stops a value
 * from one group being passed where another group's value is expected.
 */
package unnamed;

public final class Opcodes {
	/**
	 * LIMIT_240_FIRST and LIMIT_240_SECOND both hold 240, and the LIMIT_200 pair both hold 200, so
	 * a comparison against either name gives the same result.
	 */
	public static final int LIMIT_240_FIRST = 240;
	public static final int LIMIT_240_SECOND = 240;
	public static final int LIMIT_200_FIRST = 200;
	public static final int LIMIT_200_SECOND = 200;
	public static final int COUNT_1 = 1;
	/**
	 * COUNT_5_FIRST and COUNT_5_SECOND are both 5 and cannot be told apart at run time.
	 */
	public static final int COUNT_5_FIRST = 5;
	public static final int COUNT_8 = 8;
	public static final int COUNT_5_SECOND = 5;
	/**
	 * 65536 is 2^16 bytes, the same size ReusablePayload's constructor allocates with a literal
	 * rather than through this name.
	 */
	public static final int BUFFER_SIZE_64K = 65536;
	public static final int MODE_0 = 0;
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
	public static final int CODE_50 = 50;
	public static final int CODE_51 = 51;
	public static final int CODE_52 = 52;
	public static final int CODE_53 = 53;
	public static final int CODE_100 = 100;
	public static final int SIZE_8 = 8;
	/**
	 * These sit 18 and 19 below BUFFER_SIZE_64K's 65536.
	 */
	public static final int LIMIT_65518 = 65518;
	public static final int LIMIT_65517 = 65517;
	/**
	 * 1048576 is 1024 × 1024, sixteen times BUFFER_SIZE_64K.
	 */
	public static final int SIZE_1M = 1048576;
	/**
	 * The opcodes run without gaps from 200 to 223, then 226, then 231 to 238. OpcodeFilter
	 * refuses 200, 201, 202, 204, 231 and 238, and refuses 234 when its subtype is 0.
	 */
	public static final int OPCODE_200 = 200;
	public static final int OPCODE_201 = 201;
	public static final int OPCODE_202 = 202;
	public static final int OPCODE_203 = 203;
	public static final int OPCODE_204 = 204;
	public static final int OPCODE_205 = 205;
	public static final int OPCODE_206 = 206;
	public static final int OPCODE_207 = 207;
	public static final int OPCODE_208 = 208;
	public static final int OPCODE_209 = 209;
	public static final int OPCODE_210 = 210;
	public static final int OPCODE_211 = 211;
	public static final int OPCODE_212 = 212;
	public static final int OPCODE_213 = 213;
	/**
	 * OPCODE_213_ALIAS has the same value as OPCODE_213, so the two cannot both be case labels in
	 * one switch, because Java rejects duplicate constant labels at compile time.
	 */
	public static final int OPCODE_213_ALIAS = 213;
	public static final int OPCODE_214 = 214;
	public static final int OPCODE_215 = 215;
	public static final int OPCODE_216 = 216;
	public static final int OPCODE_217 = 217;
	public static final int OPCODE_218 = 218;
	public static final int OPCODE_219 = 219;
	public static final int OPCODE_220 = 220;
	public static final int OPCODE_221 = 221;
	public static final int OPCODE_222 = 222;
	public static final int OPCODE_223 = 223;
	public static final int OPCODE_226 = 226;
	public static final int OPCODE_231 = 231;
	public static final int OPCODE_232 = 232;
	public static final int OPCODE_233 = 233;
	public static final int OPCODE_234 = 234;
	public static final int OPCODE_235 = 235;
	public static final int OPCODE_236 = 236;
	public static final int OPCODE_237 = 237;
	public static final int OPCODE_238 = 238;
	
	/**
	 * Both bounds are inclusive: 70 and 89 pass, 69 and 90 fail, which gives 20 accepted values.
	 */
	public static boolean isAlphaRange(final int opcode) {
		return opcode >= 70 && opcode <= 89;
	}
	
	/**
	 * The bounds are inclusive here too: 31 through 39 pass, nine values in all.
	 */
	public static boolean isBetaRange(final int opcode) {
		return opcode >= 31 && opcode <= 39;
	}
	
	/**
	 * The two range methods compare against their own literals, not these constants, so a new
	 * bound has to be written in both places for the two to agree.
	 */
	public static final int ALPHA_RANGE_MIN = 70;
	public static final int ALPHA_RANGE_MAX = 89;
	public static final int BETA_RANGE_MIN = 31;
	public static final int BETA_RANGE_MAX = 39;
	
	/**
	 * STATE, STEP, PHASE and the STAGE groups below all reuse 0 upward. An int compare cannot tell
	 * STATE_3 from STEP_3, so which group a value belongs to depends only on where it is used.
	 */
	public static final int STATE_0 = 0;
	public static final int STATE_1 = 1;
	public static final int STATE_2 = 2;
	public static final int STATE_3 = 3;
	public static final int STATE_4 = 4;
	public static final int STATE_5 = 5;
	public static final int STATE_6 = 6;
	public static final int STATE_7 = 7;
	public static final int STATE_8 = 8;
	public static final int STATE_9 = 9;
	public static final int STATE_10 = 10;
	
	public static final int STATE_100 = 100;
	
	public static final int LEVEL_0 = 0;
	public static final int LEVEL_1 = 1;
	public static final int LEVEL_2 = 2;
	
	public static final int STEP_0 = 0;
	public static final int STEP_1 = 1;
	public static final int STEP_2 = 2;
	public static final int STEP_3 = 3;
	public static final int STEP_4 = 4;
	public static final int STEP_5 = 5;
	public static final int STEP_6 = 6;
	public static final int STEP_7 = 7;
	public static final int STEP_8 = 8;
	public static final int STEP_30 = 30;
	
	public static final int STEP_100 = 100;
	
	public static final int PHASE_0 = 0;
	public static final int PHASE_1 = 1;
	public static final int PHASE_2 = 2;
	public static final int PHASE_3 = 3;
	public static final int PHASE_4 = 4;
	public static final int PHASE_5 = 5;
	public static final int PHASE_6 = 6;
	
	public static final int RESULT_0 = 0;
	public static final int RESULT_1 = 1;
	public static final int RESULT_2 = 2;
	public static final int RESULT_3 = 3;
	public static final int RESULT_4 = 4;
	
	public static final int OPTION_0 = 0;
	public static final int OPTION_1 = 1;
	public static final int OPTION_2 = 2;
	/**
	 * OPTION_1, 2, 4 and 8 are single bits, so they can be combined with |. OPTION_0 adds nothing
	 * to such a combination.
	 */
	public static final int OPTION_4 = 4;
	public static final int OPTION_8 = 8;
	
	/**
	 * BIT_1 to BIT_8 are the low four bits, the same values as MASK_1 to MASK_8 below. For
	 * example, BIT_1 | BIT_4 is 5, and (flags & BIT_4) != 0 tests bit 2.
	 */
	public static final int BIT_1 = 1;
	public static final int BIT_2 = 2;
	public static final int BIT_4 = 4;
	public static final int BIT_8 = 8;
	
	public static final int EVENT_0 = 0;
	public static final int EVENT_1 = 1;
	public static final int EVENT_2 = 2;
	public static final int EVENT_3 = 3;
	public static final int EVENT_4 = 4;
	/**
	 * EVENT skips 5: the run is 0 to 4, then 6 and 7, and EVENT_200 stands apart.
	 */
	public static final int EVENT_6 = 6;
	public static final int EVENT_7 = 7;
	
	public static final int EVENT_200 = 200;
	
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	
	public static final int SWITCH_OFF = 0;
	public static final int SWITCH_ON = 1;
	
	public static final int KIND_0 = 0;
	public static final int KIND_1 = 1;
	public static final int KIND_2 = 2;
	
	public static final int TOGGLE_OFF = 0;
	public static final int TOGGLE_ON = 1;
	
	public static final int STATUS_0 = 0;
	public static final int STATUS_1 = 1;
	/**
	 * STAGE_9 to STAGE_13 are declared before STAGE_0 to STAGE_8 further down; together they cover
	 * 0 to 13 without a gap.
	 */
	public static final int STAGE_9 = 9;
	public static final int STAGE_10 = 10;
	public static final int STAGE_11 = 11;
	public static final int STAGE_12 = 12;
	public static final int STAGE_13 = 13;
	
	public static final int SOURCE_0 = 0;
	public static final int SOURCE_1 = 1;
	public static final int TARGET_0 = 0;
	public static final int TARGET_1 = 1;
	public static final int ACTION_0 = 0;
	public static final int ACTION_1 = 1;
	public static final int ACTION_2 = 2;
	public static final int ACTION_3 = 3;
	public static final int ACTION_4 = 4;
	public static final int ACTION_5 = 5;
	public static final int ACTION_6 = 6;
	public static final int ACTION_7 = 7;
	public static final int ACTION_8 = 8;
	public static final int ACTION_9 = 9;
	public static final int ACTION_10 = 10;
	public static final int ACTION_11 = 11;
	public static final int ACTION_12 = 12;
	public static final int ACTION_13 = 13;
	public static final int ACTION_14 = 14;
	
	/**
	 * REASON_50, COMMAND_50 and CODE_50 all equal 50, and their 51 counterparts also coincide.
	 */
	public static final int REASON_50 = 50;
	public static final int REASON_51 = 51;
	
	public static final int COMMAND_50 = 50;
	public static final int COMMAND_51 = 51;
	
	public static final int FORMAT_0 = 0;
	public static final int FORMAT_1 = 1;
	public static final int FORMAT_2 = 2;
	
	public static final int CHANNEL_0 = 0;
	public static final int CHANNEL_1 = 1;
	
	public static final int SLOT_0 = 0;
	public static final int SLOT_1 = 1;
	public static final int SLOT_2 = 2;
	public static final int SLOT_3 = 3;
	public static final int SLOT_4 = 4;
	public static final int SLOT_5 = 5;
	
	public static final int SLOT_6 = 6;
	public static final int SLOT_7 = 7;
	
	public static final int ORDER_0 = 0;
	public static final int ORDER_1 = 1;
	public static final int STAGE_0 = 0;
	public static final int STAGE_1 = 1;
	public static final int STAGE_2 = 2;
	public static final int STAGE_3 = 3;
	public static final int STAGE_4 = 4;
	public static final int STAGE_5 = 5;
	public static final int STAGE_6 = 6;
	public static final int STAGE_7 = 7;
	public static final int STAGE_8 = 8;
	
	/**
	 * MASK_16 to MASK_2048 continue the single-bit values of MASK_1 to MASK_8 from bit 4 up to bit
	 * 11, so all twelve MASK constants can share one int without overlapping.
	 */
	public static final int MASK_16 = 16;
	public static final int MASK_32 = 32;
	public static final int MASK_64 = 64;
	public static final int MASK_128 = 128;
	public static final int MASK_256 = 256;
	public static final int MASK_512 = 512;
	public static final int MASK_1024 = 1024;
	public static final int MASK_2048 = 2048;
	
	public static final int PRIORITY_0 = 0;
	public static final int PRIORITY_1 = 1;
	public static final int PRIORITY_2 = 2;
	public static final int PRIORITY_3 = 3;
	public static final int PRIORITY_4 = 4;
	public static final int PRIORITY_5 = 5;
	public static final int PRIORITY_6 = 6;
	public static final int PRIORITY_7 = 7;
	public static final int PRIORITY_8 = 8;
	
	/**
	 * CATEGORY_81 and RANK_81 share 81, and CATEGORY_99 and RANK_99 share 99.
	 */
	public static final int CATEGORY_80 = 80;
	public static final int CATEGORY_81 = 81;
	public static final int CATEGORY_99 = 99;
	
	public static final int STYLE_1 = 1;
	public static final int STYLE_2 = 2;
	
	/**
	 * The CAPACITY values double at each step, from 256 to 1024.
	 */
	public static final int CAPACITY_256 = 256;
	public static final int CAPACITY_512 = 512;
	public static final int CAPACITY_1024 = 1024;
	
	public static final int UNIT_1 = 1;
	/**
	 * SIGNAL_61 to SIGNAL_67 are seven consecutive values.
	 */
	public static final int SIGNAL_61 = 61;
	public static final int SIGNAL_62 = 62;
	public static final int SIGNAL_63 = 63;
	public static final int SIGNAL_64 = 64;
	public static final int SIGNAL_65 = 65;
	public static final int SIGNAL_66 = 66;
	public static final int SIGNAL_67 = 67;
	
	public static final int RANK_81 = 81;
	public static final int RANK_99 = 99;
	
	public static final int TIER_0 = 0;
	public static final int TIER_1 = 1;
	public static final int TIER_2 = 2;
	public static final int TIER_3 = 3;
	public static final int SECTION_0 = 0;
	public static final int SECTION_1 = 1;
	public static final int SECTION_2 = 2;
	public static final int SECTION_3 = 3;
	public static final int SECTION_4 = 4;
	public static final int ENTRY_91 = 91;
	public static final int ENTRY_92 = 92;
	
	public static final int SIDE_1 = 1;
	public static final int SIDE_2 = 2;
	
	public static final int MASK_1 = 1;
	public static final int MASK_2 = 2;
	public static final int MASK_4 = 4;
	public static final int MASK_8 = 8;
	
	/**
	 * FEATURE_2 to FEATURE_16 are bits 1 to 4; unlike MASK and BIT, this group has no value for
	 * bit 0.
	 */
	public static final int FEATURE_2 = 2;
	public static final int FEATURE_4 = 4;
	public static final int FEATURE_8 = 8;
	public static final int FEATURE_16 = 16;
	
	public static final int INDEX_1 = 1;
	public static final int INDEX_2 = 2;
	public static final int INDEX_3 = 3;
	public static final int INDEX_4 = 4;
	
	public static final int FIELD_0 = 0;
	public static final int FIELD_1 = 1;
	/**
	 * ERROR_0 to ERROR_10 are consecutive, and ERROR_20 stands alone.
	 */
	public static final int ERROR_0 = 0;
	public static final int ERROR_1 = 1;
	public static final int ERROR_2 = 2;
	public static final int ERROR_3 = 3;
	public static final int ERROR_4 = 4;
	public static final int ERROR_5 = 5;
	public static final int ERROR_6 = 6;
	public static final int ERROR_7 = 7;
	public static final int ERROR_8 = 8;
	public static final int ERROR_9 = 9;
	public static final int ERROR_10 = 10;
	public static final int ERROR_20 = 20;
}
