package prirono.util;

/**
 * Base of the decoders of multi-byte encodings: a code point outside the Basic Multilingual Plane
 * is returned as a surrogate pair, the low half kept in pendingChar for the next read; invalid
 * input fails when the decoder is strict and is replaced otherwise.
 */
public abstract class ByteCharDecoder extends StreamCharDecoder {
    /** The low surrogate still to be returned, or 0. */
    protected char pendingChar;

    protected ByteCharDecoder(ByteInput input) {
        super(input);
    }

    /** Whether invalid input fails rather than being replaced. */
    public abstract boolean isStrict();

    @Override
    public boolean nextCharOrFail() {
        return pendingChar == 0 && super.nextCharOrFail();
    }

    /** The char for the code point; for a supplementary one the high surrogate, keeping the low one pending. */
    protected final char fromCodePoint(int codePoint) throws CharDecodeException {
        if (codePoint < 0x10000) return (char) codePoint;
        if (codePoint > 0x10FFFF) return invalidSequence("Code point out of range: " + codePoint);
        int off = codePoint - 0x10000;
        pendingChar = (char) ((off & 0x3FF) + 0xDC00);
        return (char) ((off >> 10) + 0xD800);
    }

    /** An invalid sequence: fails when strict, else gives the replacement character. */
    protected final char invalidSequence(String message) throws CharDecodeException {
        return replaceInvalid('\uFFFD', message);
    }

    /** An invalid sequence: fails when strict, else gives replacement. */
    protected final char replaceInvalid(char replacement, String message) throws CharDecodeException {
        if (isStrict()) throw new CharDecodeException(message);
        return replacement;
    }
}
