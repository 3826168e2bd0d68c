/*
 * Optional text encoding for XML values: while encodingEnabled is false, both methods return their
 * input unchanged.
 */
package unnamed;

import com.raltetix.common.misc.ByteCodec;

public final class StringCodec {

    public static boolean encodingEnabled = false;

    public static String decode(String source) {
        try {
            if (encodingEnabled) {
                source = new String(ByteCodec.decode(source.getBytes()));
            }
        } catch (Exception e) {
            // A failed decode is logged and the original text is returned.
            Logger2.errorException(e);
        }
        return source;
    }

    public static String encode(String source) {
        if (encodingEnabled) {
            return ByteCodec.encode(source.getBytes());
        }
        return source;
    }

}
