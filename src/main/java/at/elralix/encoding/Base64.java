package at.elralix.encoding;

public class Base64 {

    /**
     * Encodes bytes as standard Base64 (RFC 4648, with padding, no line breaks).
     */
    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
