package prirono;

import static org.junit.Assert.assertArrayEquals;

import java.security.SignatureException;

import org.junit.Test;

public class RsaCipherTest {

    private static byte[] block(int type, int fill, byte[] data) {
        byte[] b = new byte[2 + fill + 1 + data.length];
        b[0] = 0;
        b[1] = (byte) type;
        for (int i = 0; i < fill; i++) b[2 + i] = type == 1 ? (byte) 0xff : (byte) (i + 1);
        b[2 + fill] = 0;
        System.arraycopy(data, 0, b, 3 + fill, data.length);
        return b;
    }

    @Test
    public void unpadsTypeTwoBlock() throws Exception {
        byte[] secret = {1, 2, 3, 4};
        assertArrayEquals(secret, RsaCipher.unpad(block(2, 8, secret)));
    }

    @Test
    public void unpadsTypeOneBlock() throws Exception {
        byte[] digest = {9, 8, 7};
        assertArrayEquals(digest, RsaCipher.unpad(block(1, 10, digest)));
    }

    @Test(expected = SignatureException.class)
    public void rejectsShortPadding() throws Exception {
        RsaCipher.unpad(block(2, 7, new byte[] {1}));
    }

    @Test(expected = SignatureException.class)
    public void rejectsUnknownBlockType() throws Exception {
        RsaCipher.unpad(block(3, 8, new byte[] {1}));
    }

    @Test(expected = SignatureException.class)
    public void rejectsMissingSeparator() throws Exception {
        RsaCipher.unpad(new byte[] {0, 2, 5, 5, 5, 5, 5, 5, 5, 5, 5});
    }
}
