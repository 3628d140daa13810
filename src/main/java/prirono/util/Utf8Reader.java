/*
 * Decodes UTF-8 bytes from the input into chars. readChar first returns any pendingChar, returns
 * bytes below 0x80 directly, and passes lead bytes to decodeMultibyte, which reads the
 * continuation bytes and builds the code point.
 */
package prirono.util;

public final class Utf8Reader extends ByteCharDecoder {
	private boolean strict = true;
	
	public Utf8Reader(ByteInput data, boolean strict) {
		super(data);
		this.strict = strict;
	}

	char decodeMultibyte(int min) throws CharDecodeException {
		try {
			int result;
			int bytesLeft;
			int startVal;
			if (min < 0xC0)
				return invalidSequence("Illegal UTF-8 start " + min);
			else if (min < 0xE0) {
				bytesLeft = 1;
				startVal = 0x80;
				// The lead byte keeps its low 0x3F >> bytesLeft bits (0x1F, 0x0F or 0x07). For
				// example, 0xC3 0xA9 gives (3 << 6) | 0x29 = 0xE9.
				result = min & (0x3F >> bytesLeft);
			} else if (min < 0xF0) {
				bytesLeft = 2;
				startVal = 0x800;
				result = min & (0x3F >> bytesLeft);
			} else if (min >= 0xF8) {
				return invalidSequence("Illegal UTF-8 start " + min);
			} else {
				bytesLeft = 3;
				startVal = 0x10000;
				result = min & (0x3F >> bytesLeft);
			}
			while (bytesLeft-- > 0) {
				int c = input.readUnsignedByte();
				// A continuation byte must lie in 0x80..0xBF.
				if (c < '\u0080' || c >= 0xC0) {
					return replaceInvalid(c < 0x80 ? (char) c : '\uFFFD',
							"Illegal UTF-8 continuation " + c);
				}
				result = (result << 6) | (c & 0x3F);
			}
			// Values below the form's minimum are overlong, except the two-byte zero (0xC0 0x80),
			// which is accepted.
			if (result < startVal && !(result == 0 && startVal == 0x80) && !lenient)
				throw new CharDecodeException("Overlong UTF-8 encoding of " + result);
			else
				return fromCodePoint(result);
		} catch (BufferException e) {
			if (lenient)
				throw e;
			throw new CharDecodeException("EOF in the middle of an UTF sequence");
		}
	}

	@Override
	public char readChar() throws CharDecodeException {
		if (pendingChar != 0) {
			char result = pendingChar;
			pendingChar = 0;
			return result;
		}
		int min = input.readUnsignedByte();
		if (min < 0x80)
			return (char) min;
		else
			return decodeMultibyte(min);
	}

	@Override
	public boolean isStrict() {
		return strict;
	}
}
