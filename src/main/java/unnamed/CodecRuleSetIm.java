/*
 * Implements ProtocolFilter for one code, whose only non-zero answer is mode 3 when the second
 * argument is 2. It blocks just the exact string "IM-A725L" paired with a number below 10, allows
 * every string, reports itself disabled and accepts no packet.
 */
package unnamed;

public final class CodecRuleSetIm implements ProtocolFilter {

    private final int codecId = 1693268886;

    @Override
    public final int[] getCodes() {
        return new int[]{1693268886};
    }

    @Override
    public final int getLevel(int i, int i2) {
        return 0;
    }

    @Override
    public final int getMode(int i, int i2) {
        return (i == 1693268886 && i2 == 2) ? 3 : 0;
    }

    @Override
    public final boolean isBlocked(String str, int i) {
        return str.equals("IM-A725L") && i < 10;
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
        return false;
    }
}
