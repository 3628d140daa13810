package prirono;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

public class AltDigestTest {

    private static byte[] md5Of(byte[] data) {
        AltDigest d = new AltDigest();
        d.update(data, 0, data.length);
        byte[] out = new byte[16];
        d.digest(out, 0);
        return out;
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    @Test
    public void knownVectors() {
        assertArrayEquals(hex("d41d8cd98f00b204e9800998ecf8427e"), md5Of(new byte[0]));
        assertArrayEquals(hex("900150983cd24fb0d6963f7d28e17f72"), md5Of("abc".getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void manyBlocksAndUnalignedUpdatesMatchThePlatform() throws Exception {
        byte[] data = new byte[1000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31 + 7);
        AltDigest d = new AltDigest();
        // Unaligned pieces exercise the partial-word path.
        d.update(data, 0, 3);
        d.update(data, 3, 500);
        for (int i = 503; i < data.length; i++) d.updateByte(data[i]);
        byte[] out = new byte[16];
        d.digest(out, 0);
        assertArrayEquals(MessageDigest.getInstance("MD5").digest(data), out);
    }

    @Test
    public void digestResetsForTheNextMessage() {
        AltDigest d = new AltDigest();
        byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
        d.update(abc, 0, abc.length);
        d.digest(new byte[16], 0);
        d.update(abc, 0, abc.length);
        byte[] out = new byte[16];
        d.digest(out, 0);
        assertArrayEquals(hex("900150983cd24fb0d6963f7d28e17f72"), out);
    }
}
