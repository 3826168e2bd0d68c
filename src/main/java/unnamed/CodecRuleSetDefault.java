/*
 * Implements ProtocolFilter for one code, and any other code yields 0 or false. For that code,
 * getLevel gives 1 once the second argument reaches 10, and getMode gives 1 only when it is 1; no
 * string is blocked and the rule set reports itself disabled.
 */
package unnamed;

public final class CodecRuleSetDefault implements ProtocolFilter {

    private final int primaryCodecId = 1682897672;

    @Override
    public final int[] getCodes() {
        return new int[]{1682897672};
    }

    @Override
    public final int getLevel(int i, int i2) {
        return (i == 1682897672 && i2 >= 10) ? 1 : 0;
    }

    @Override
    public final int getMode(int i, int i2) {
        return (i == 1682897672 && i2 == 1) ? 1 : 0;
    }

    @Override
    public final boolean isBlocked(String str, int i) {
        return false;
    }

    @Override
    public final boolean isAllowed(String str, int i) {
        return true;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final boolean isValidPacket(int i, int i2, int i3) {
        // Requires the matching code, the lowest bit of i2 set and the lowest bit of i3 clear: i2
        // = 3 with i3 = 4 passes, but i3 = 5 fails.
        return i == 1682897672 && (i2 & 1) > 0 && (i3 & 1) == 0;
    }
}
