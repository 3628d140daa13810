/*
 * Computes a SHA-1 digest of a string and returns it as uppercase hexadecimal, two characters per
 * byte, so the 20-byte digest becomes a 40-character string.
 */
package at.elralix.encoding;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class L1Crypt {

    public static String sha1(final String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // String.getBytes() uses the platform default charset, so the bytes hashed for
            // non-ASCII text depend on that charset.
            md.update(s.getBytes());
            byte[] bytes = md.digest();
            String result = convertToHex(bytes);
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String convertToHex(byte[] bytes) {
        final char[] hexArray = "0123456789ABCDEF".toCharArray();

        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
