package prirono.util;

/**
 * Base of the decoders of four-byte (UTF-32) characters: a code point outside the Basic
 * Multilingual Plane is returned as a surrogate pair, the low half kept in pushedBack.
 */
public abstract class AbstractCharReader extends StreamCharDecoder {
    /** The low surrogate still to be returned, or 0. */
    protected char pushedBack;

    protected AbstractCharReader(ByteInput in) {
        super(in);
    }

    @Override
    public boolean nextCharOrFail() {
        return pushedBack == 0 && super.nextCharOrFail();
    }

    /** Reads a further byte of the character begun, as 0-255. */
    protected final int readNextByte() throws CharDecodeException {
        return nextByte();
    }

    /** The char for the code point; for a supplementary one the high surrogate, keeping the low one. */
    protected final char toChar(int codePoint) throws CharDecodeException {
        if (codePoint >= 0 && codePoint < 0x10000) return (char) codePoint;
        if (codePoint < 0 || codePoint > 0x10FFFF) return replacementOrFail("Invalid UTF-32 character " + codePoint);
        int off = codePoint - 0x10000;
        pushedBack = (char) ((off & 0x3FF) + 0xDC00);
        return (char) ((off >> 10) + 0xD800);
    }
}
