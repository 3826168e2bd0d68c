/*
 * Implements ProtocolFilter for two codes that share one level rule but map modes differently: a
 * second argument of 1 gives mode 1 or 2, and 2 gives mode 3 or 4, depending on which code is
 * passed. This rule set reports itself enabled, blocks one fixed string and validates packets only
 * for the first code.
 */
package unnamed;

public final class CodecRuleSetMulti implements ProtocolFilter {

    private final int firstCodecId = -1283921572;
    private final int secondCodecId = 561109757;

    @Override
    public final int[] getCodes() {
        return new int[]{-1283921572, 561109757};
    }

    @Override
    public final int getLevel(int i, int i2) {
        if (i == -1283921572) {
            // Level 2 covers second arguments up to 9, negatives included; 10 and anything from 11
            // up give 1, so 9 gives 2 and 10 gives 1.
            return (i2 < 11 && i2 != 10) ? 2 : 1;
        }
        if (i == 561109757) {
            return (i2 < 11 && i2 != 10) ? 2 : 1;
        }
        return 0;
    }

    @Override
    public final int getMode(int i, int i2) {
        if (i == -1283921572) {
            if (i2 == 1) {
                return 1;
            }
            return i2 == 2 ? 3 : 0;
        }
        if (i == 561109757) {
            if (i2 == 1) {
                return 2;
            }
            return i2 == 2 ? 4 : 0;
        }
        return 0;
    }

    @Override
    public final boolean isBlocked(String str, int i) {
        return str.equals("SHW-M220L");
    }

    @Override
    public final boolean isAllowed(String str, int i) {
        // Every string is allowed except the one literal compared here, which passes only with a
        // number below 16: 15 passes, 16 fails.
        return !str.equals("com.raltetix.rsperm") || i < 16;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final boolean isValidPacket(int i, int i2, int i3) {
        // Unlike the default rule set, i3 must be exactly 0 rather than merely even.
        return i == -1283921572 && (i2 & 1) > 0 && i3 == 0;
    }
}
