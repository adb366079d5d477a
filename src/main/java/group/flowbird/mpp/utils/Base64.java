package group.flowbird.mpp.utils;

import java.io.IOException;

/**
 * Base64 coding of byte data, without line breaks.
 */
public final class Base64 {

    private Base64() {
    }

    /**
     * Text that is not Base64 raises IOException.
     */
    public static byte[] decode(String s) throws IOException {
        try {
            return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    public static byte[] encodeBytesToBytes(byte[] source) {
        return android.util.Base64.encode(source, android.util.Base64.NO_WRAP);
    }
}
