package prirono.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Base of the decoders that turn the bytes of a {@link ByteInput} into characters, and the place
 * that picks a decoder for an encoding name.
 */
public abstract class StreamCharDecoder extends CharDecoder {
    /**
     * The characters 160-255 of ISO-8859-n at index n, computed from the platform's charsets;
     * null where the platform has no such charset (there is no ISO-8859-0 or -12).
     */
    static final String[] isoTables = buildIsoTables();

    /** The bytes decoded. */
    protected final ByteInput input;

    protected StreamCharDecoder(ByteInput input) {
        this.input = input;
    }

    private static String[] buildIsoTables() {
        String[] tables = new String[17];
        byte[] upper = new byte[96];
        for (int i = 0; i < upper.length; i++) upper[i] = (byte) (160 + i);
        for (int n = 1; n < tables.length; n++) {
            String name = "ISO-8859-" + n;
            try {
                if (Charset.isSupported(name)) tables[n] = new String(upper, name);
            } catch (Exception e) {
                tables[n] = null;
            }
        }
        return tables;
    }

    /** Reads the next byte of a character already begun, as 0-255. */
    protected final int nextByte() throws CharDecodeException {
        if (input.atEnd()) throw new CharDecodeException("Unexpected end of input inside a character");
        return input.readByte();
    }

    @Override
    public boolean nextCharOrFail() {
        return input.atEnd();
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    /** A decoder of the remaining bytes in the named encoding (as declared by the text), or null when unknown. */
    @Override
    public CharDecoder fallback(String encoding) throws UnsupportedEncodingException {
        return forEncoding(encoding, input);
    }

    /** Hands decoding over to newDecoder, which keeps this decoder's leniency; returns it. */
    CharDecoder switchTo(CharDecoder newDecoder) {
        if (newDecoder != null) newDecoder.lenient = lenient;
        return newDecoder;
    }

    /**
     * A decoder of the bytes of input in the named encoding, or null when the name is unknown.
     * "UTF-16" and "UTF-32" without a byte order detect it from the first bytes.
     */
    public static CharDecoder forEncoding(String encoding, ByteInput input) throws UnsupportedEncodingException {
        if (encoding == null) return null;
        String name = encoding.trim().toUpperCase(java.util.Locale.ROOT).replace('_', '-');
        if (name.equals("UTF-8") || name.equals("UTF8")) return new Utf8Reader(input, true);
        if (name.equals("US-ASCII") || name.equals("ASCII")) return new AsciiDecoder(input);
        if (name.equals("UTF-16BE")) return new Utf16BeDecoder(input);
        if (name.equals("UTF-16LE")) return new Utf16LeDecoder(input);
        if (name.equals("UTF-16")) return new AutoDetectDecoder((byte) 3, input);
        if (name.equals("UTF-32BE")) return new BigEndianCharReader(input);
        if (name.equals("UTF-32LE")) return new LittleEndianCharReader(input);
        if (name.equals("UTF-32")) return new AutoDetectDecoder((byte) 4, input);
        if (name.equals("LATIN1")) return new Iso8859Decoder(1, input);
        if (name.startsWith("ISO-8859-")) {
            int n;
            try {
                n = Integer.parseInt(name.substring(9));
            } catch (NumberFormatException e) {
                return null;
            }
            if (n < 0 || n >= isoTables.length || isoTables[n] == null) return null;
            return new Iso8859Decoder(n, input);
        }
        return null;
    }
}
