package prirono.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/** The byte-to-char decoders and the detection of the encoding. */
public class CharDecoderTest {

    private static ByteInput in(byte[] bytes) {
        return new ByteInput(new ByteArrayInputStream(bytes));
    }

    private static ByteInput in(String text, String charset) throws Exception {
        return in(text.getBytes(charset));
    }

    private static String readAll(CharDecoder d) throws CharDecodeException {
        StringBuilder sb = new StringBuilder();
        while (!d.nextCharOrFail()) sb.append(d.readChar());
        return sb.toString();
    }

    @Test
    public void detectsUtf8AfterAscii() throws Exception {
        assertEquals("<a>gr\u00fc\u00df</a>", readAll(new AutoDetectDecoder(in("<a>gr\u00fc\u00df</a>", "UTF-8"))));
    }

    @Test
    public void detectsUtf16ByTheByteOrderMark() throws Exception {
        byte[] le = {(byte) 0xFF, (byte) 0xFE, 'h', 0, 'i', 0};
        assertEquals("hi", readAll(new AutoDetectDecoder(in(le))));
        byte[] be = {(byte) 0xFE, (byte) 0xFF, 0, 'h', 0, 'i'};
        assertEquals("hi", readAll(new AutoDetectDecoder(in(be))));
    }

    @Test
    public void detectsUtf16BigEndianWithoutMark() throws Exception {
        assertEquals("ok", readAll(new AutoDetectDecoder(in("ok", "UTF-16BE"))));
    }

    @Test
    public void supplementaryCharactersBecomeSurrogatePairs() throws Exception {
        String clef = new String(Character.toChars(0x1D11E));
        assertEquals("a" + clef, readAll(StreamCharDecoder.forEncoding("UTF-8", in("a" + clef, "UTF-8"))));
        assertEquals(clef, readAll(StreamCharDecoder.forEncoding("UTF-32BE", in(new byte[]{0, 1, (byte) 0xD1, 0x1E}))));
        assertEquals(clef, readAll(StreamCharDecoder.forEncoding("utf_32le", in(new byte[]{0x1E, (byte) 0xD1, 1, 0}))));
    }

    @Test
    public void isoTablesComeFromTheCharsets() throws Exception {
        assertEquals("\u0141\u00e9", readAll(StreamCharDecoder.forEncoding("ISO-8859-2", in(new byte[]{(byte) 0xA3, (byte) 0xE9}))));
        assertNull(StreamCharDecoder.forEncoding("ISO-8859-12", in(new byte[0])));
        assertNull(StreamCharDecoder.forEncoding("EBCDIC", in(new byte[0])));
    }

    @Test
    public void asciiRejectsEightBitUnlessLenient() throws Exception {
        CharDecoder strict = StreamCharDecoder.forEncoding("US-ASCII", in(new byte[]{'a', (byte) 0xC4}));
        assertEquals('a', strict.readChar());
        try {
            strict.readChar();
            fail("expected CharDecodeException");
        } catch (CharDecodeException expected) {
        }
        CharDecoder lenient = StreamCharDecoder.forEncoding("ascii", in(new byte[]{(byte) 0xC4}));
        lenient.lenient = true;
        assertEquals('\u00c4', lenient.readChar());
    }

    @Test
    public void truncatedCharacterFails() throws Exception {
        CharDecoder d = StreamCharDecoder.forEncoding("UTF-16BE", in(new byte[]{0, 'x', 0}));
        assertEquals('x', d.readChar());
        try {
            d.readChar();
            fail("expected CharDecodeException");
        } catch (CharDecodeException expected) {
        }
        assertTrue(d.nextCharOrFail());
    }

    @Test
    public void overlongUtf8IsRejectedUnlessLenient() throws Exception {
        byte[] overlongSlash = {(byte) 0xC0, (byte) 0xAF};
        try {
            readAll(new Utf8Reader(in(overlongSlash), true));
            fail("expected CharDecodeException");
        } catch (CharDecodeException expected) {
        }
        Utf8Reader lenient = new Utf8Reader(in(overlongSlash), true);
        lenient.lenient = true;
        assertEquals("/", readAll(lenient));
    }
}
