package prirono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import prirono.util.CharDecodeException;
import prirono.util.OctoBuffer;

public class Id3v2TagTest {

    /** A tag header of the given version and body size, followed by the body. */
    private static OctoBuffer tag(int version, byte[] body) {
        byte[] b = new byte[10 + body.length];
        b[0] = 'I';
        b[1] = 'D';
        b[2] = '3';
        b[3] = (byte) version;
        int size = body.length;
        for (int i = 0; i < 4; i++) b[6 + i] = (byte) ((size >> (21 - 7 * i)) & 0x7F);
        System.arraycopy(body, 0, b, 10, body.length);
        return new OctoBuffer(b);
    }

    @Test
    public void paddingOnlyTagHasNoFrames() throws Exception {
        Id3v2Tag t = new Id3v2Tag(tag(4, new byte[20]));
        assertEquals(4, t.getVersion());
        assertNull(t.getFrame("0CTY"));
    }

    @Test(expected = CharDecodeException.class)
    public void rejectsOtherData() throws Exception {
        new Id3v2Tag(new OctoBuffer(new byte[] {'X', 'Y', 'Z', 4, 0, 0, 0, 0, 0, 0}));
    }

    @Test(expected = CharDecodeException.class)
    public void rejectsFrameLargerThanTag() throws Exception {
        byte[] frame = {'0', 'C', 'T', 'Y', 0, 0, 1, 0, 0, 0, 3, 'x'};
        new Id3v2Tag(tag(3, frame));
    }

    @Test(expected = CharDecodeException.class)
    public void rejectsUnsupportedVersion() throws Exception {
        new Id3v2Tag(tag(2, new byte[10]));
    }
}
