package prirono.util;

import java.io.UnsupportedEncodingException;
import prirono.Assertions;
import prirono.Log2;

/**
 * Encodes binary data as text over an alphabet whose size is a power of two,
 * such as Base16 and Base64.
 */
public final class BaseCodec {
	private final int bitsPerChar;
	private final int mask;
	private final char[] alphabet;
	private final byte[] decodeTable;
	private final char padChar;
	private final int padBlock;

	/**
	 * Convert a hex digit to its 4-bit numeric value
	 * @param c	hex character (either case)
	 * @return	the corresponding number, or a negative value for an illegal character
	 */
	public static byte lookupValue(char c)  {
		byte[] table = BASE16.decodeTable;
		return c < table.length ? table[c] : (byte) -1;
	}

	/**
	 * Parse and decode a colon-separated hex sequence
	 * @param val	the colon-separated sequence
	 * @return	the parsed bytes, or null if not in the right format
	 */
	public static byte[] parseColonHex(String val) {
		return parseHexBytes(val, ':');
	}

	/**
	 * Base16 (hex) alphabet; lower-case digits are also accepted when decoding.
	 */
	public final static BaseCodec BASE16 = new BaseCodec("0123456789ABCDEF", '=');
	static {
		BASE16.addLowercaseAliases();
	}

	public final static BaseCodec BASE64 = new BaseCodec("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/", '=');
	/**
	 * Base64 variant where the characters + and / are replaced by . and -
	 * respectively and no padding is used.
	 */
	public final static BaseCodec BASE64_DOT_DASH = new BaseCodec(
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.-",
			'\uffff');

	/**
	 * Convert bytes to an upper-case hex string
	 * @param data	the data to encode
	 * @return	upper case hex string, or null if data is null
	 */
	public static String encodeHex(byte[] data)  {
		if (data == null)
			return null;
		return BASE16.encodeRange(data, 0, data.length);
	}
	
	/**
	 * Helper method that divides the input string at a given separator character.
	 * Then each segment is converted to an integer by interpreting it as a hexadecimal
	 * number.  If the conversion fails, or if the numeric value does not fit in a byte,
	 * then null is returned; otherwise a byte array is returned.
	 * @param str	the string holding the integer sequence
	 * @param sep	a non-space separator, such as ':' or '.'
	 * @return	the resulting byte array, or null if the input undigestible
	 */
	public static byte[] parseHexBytes(String str, char sep) {
		if (str==null)
			return null;
		String[] segs = StringMisc.splitString(str, sep, false);
		byte[] result = new byte[segs.length];
		for (int i=0; i<segs.length; i++) {
			int value;
			try {
				value = Integer.parseInt(segs[i], 16);
			} catch (NumberFormatException e) {
				return null;
			}
			if (value < 0 || value > 255)
				return null;
			result[i] = (byte) value;
		}
		return result;
	}

	/**
	 * Create a codec for the given alphabet.
	 * @param alphabet	the symbols; the length must be a power of two
	 * @param padChar	the pad character, or 0xFFFF for no padding
	 */
	public BaseCodec(String alphabet, char padChar) {
		bitsPerChar = BitUtil.highestBitIndex(alphabet.length());
		mask = (1 << bitsPerChar) - 1;
		if (alphabet.length() != (1 << bitsPerChar))
			Assertions.checkAssertion(false, "prirono.util.misc.StringCodec.java(StringCodec.java:83)");
		this.alphabet = alphabet.toCharArray();
		this.decodeTable = new byte[128];
		for (int i=0; i<decodeTable.length; i++)
			decodeTable[i] = -1;
		for (int i=0; i<this.alphabet.length; i++) {
			if (this.alphabet[i] >= decodeTable.length || decodeTable[this.alphabet[i]] != -1)
				Assertions.checkAssertion(false, "prirono.util.misc.StringCodec.java(StringCodec.java:91)");
			decodeTable[this.alphabet[i]] = (byte) i;
		}
		this.padChar = padChar;
		if (padChar == '\uffff')
			padBlock = 0;
		else if ((bitsPerChar & (bitsPerChar-1)) == 0)
			padBlock = 0;
		else if (bitsPerChar == 6)
			padBlock = 4;
		else
			padBlock = 8;
	}
	
	/**
	 * Encode the given data into printable characters.
	 * @param data	the content to encode
	 * @return	A string using the allowed characters
	 */
	public String encodeBytes(byte[] data)  {
		if (data == null)
			return null;
		return encodeRange(data, 0, data.length);
	}

	/**
	 * Based on the current alphabet, encode the given data as a string.
	 * 
	 * Note that this method does not treat null values as a special case; that
	 * should be handled by private wrappers as appropriate.
	 * 
	 * @param data
	 *            the source data as a byte array
	 * @return a string representation
	 */
	public String encodeRange(byte[] data, int beginIndex, int endIndex) {
		if (beginIndex < 0 || beginIndex > endIndex || endIndex > data.length)
			throw new IllegalArgumentException("Illegal beginIndex or endIndex");
		int len = ((endIndex - beginIndex) * 8 + bitsPerChar - 1) / bitsPerChar;
		if (padBlock != 0) {
			int over = len % padBlock;
			if (over != 0)
				len += padBlock - over;
		}
		char[] result = new char[len];
		int accum = 0;
		int bitsLeft = 0;
		int resultIdx = -1;
		for (int i=beginIndex; i<endIndex; i++) {
			accum = (accum << 8) | (data[i] & 0xFF);
			bitsLeft += 8;
			do {
				resultIdx++;
				result[resultIdx] = alphabet[(accum >> (bitsLeft - bitsPerChar)) & mask];
				bitsLeft -= bitsPerChar;
			} while (bitsLeft >= bitsPerChar);
		}
		if (bitsLeft != 0) {
			resultIdx++;
			result[resultIdx] = alphabet[(accum << (bitsPerChar - bitsLeft)) & mask];
		}
		while (resultIdx+1 != result.length) {
			resultIdx++;
			result[resultIdx] = padChar;
		}
		return new String(result);
	}

	/**
	 * Encode the content of the slice of bytes as an encoded string.
	 * @param data	a non-null byte slice
	 * @return	the corresponding string
	 */
	public String encodeSlice(ByteView data) {
		if (data.isFullArray())
			return encodeBytes(data.getBytes());
		int offs = data.getOffset();
		return encodeRange(data.getArray(), offs, offs + data.getSize());
	}

	/**
	 * Convert a string to UTF-8 bytes.
	 * @param data	the source string
	 * @return	the UTF-8 bytes
	 */
	public static byte[] toUtf8Bytes(String data) {
		try {
			int len = data.length();
			for (int i=0; i<len; i++) {
				if (data.charAt(i) > 127)
					return data.getBytes(StringMisc.UTF8_CHARSET);
			}
			byte[] result = new byte[len];
			data.getBytes(0, len, result, 0);
			return result;
		} catch (UnsupportedEncodingException e) {
			Log2.exception(e, "Cannot convert string to " + StringMisc.UTF8_CHARSET, 5, "StringMisc");
			return data.getBytes();
		}
	}

	private void addLowercaseAliases() {
		for (int i='a'; i<='z'; i++) {
			if (i < decodeTable.length && decodeTable[i] < 0)
				decodeTable[i] = decodeTable[i - ('a' - 'A')];
		}
	}
	
	/**
	 * Encode the data using the standard Base64 alphabet.
	 * @param data	the data to encode
	 * @return	the Base64 string, or null if data is null
	 */
	public static String encodeBase64(byte[] data)  {
		if (data == null)
			return null;
		return BASE64.encodeRange(data, 0, data.length);
	}

	/**
	 * Convenience function to assemble bytes as UTF-8 and interpret the result as a string
	 * @param data	the byte slice holding UTF-8 encoded string
	 * @return	the corresponding string
	 */
	public static String decodeUtf8Range(byte[] data, int offset, int length) {
		if (length == 0)
			return "";
		try {
			for (int i=offset; i<offset+length; i++) {
				if (data[i] < 0) {
					return new String(data, offset, length, StringMisc.UTF8_CHARSET);
				}
			}
		} catch (UnsupportedEncodingException e) {
			Log2.exception(e, "Cannot convert string from " + StringMisc.UTF8_CHARSET,
					5, "StringMisc");
		}
		return new String(data, 0, offset, length);
	}

	/**
	 * Convenience method to decode a sequence of utf-8 bytes.
	 * @param data	the UTF-8 encoded string
	 * @return	the internal string representation
	 */
	public static String decodeUtf8(byte[] data) {
		return decodeUtf8Range(data, 0, data.length);
	}

	/**
	 * Encode the slice using the standard Base64 alphabet.
	 * @param val the slice to encode
	 * @return the Base64 string
	 */
	/** The content of the buffer in the URL-safe Base64 alphabet (see {@link #BASE64_DOT_DASH}). */
	public static String encode(OctoBuffer buffer) {
		return BASE64_DOT_DASH.encodeSlice(buffer);
	}

	/** Same as {@link #decodeString(String)}. */
	public byte[] decode(String str) throws CharDecodeException {
		return decodeString(str);
	}

	public static String encodeSliceBase64(ByteView val) {
		return BASE64.encodeSlice(val);
	}

	/**
	 * Convert percent escape sequences to the corresponding
	 * unicode string.
	 * @param str	the escaped sequence
	 * @return	the corresponding unicode string
	 */
	public static String unescapePercent(String str)  {
		return unescape(str, '%');
	}

	private static String unescape(String str, char escape)  {
		if (str == null)
			return str;
		int start = 0;
		int i = str.indexOf(escape, start);
		if (i < 0) {
			return str;
		}
		CharBuffer result = new CharBuffer(str.length());
		OctoBuffer buffer = new OctoBuffer();
		do {
			result.append(str, start, i);
			buffer.clear();
			start = i;
			while (str.length() - start >= 3) {
				if (str.charAt(start) != escape)
					break;
				int len = (lookupValue(str.charAt(start+1)) << 4) |
						lookupValue(str.charAt(start+2));
				if (len < 0)
					break; // not a valid hex escape
				buffer.writeByte(len);
				start += 3;
			}
			try {
				result.appendString(buffer.readString(buffer.getSize(),
						"GUESS"));
			} catch (BufferException e) {
				throw new RuntimeException("Impossible case");
			}
			i = str.indexOf(escape, start+1);
		} while (i >= 0);
		result.append(str, start, str.length());
		return result.toString();
	}

	/**
	 * Decode a string encoded in the current alphabet.
	 * @param str	the encoded string, perhaps with some pad characters at the end
	 * @return	the decoded byte sequence
	 */
	public byte[] decodeString(String str) throws CharDecodeException  {
		return decodeTolerant(str, false);
	}

	/**
	 * Decode the given encoded string to a byte array.
	 * @param str		the encoded string
	 * @param lenient	whether to skip characters outside the alphabet instead of failing
	 * @return	decoded data
	 */
	public byte[] decodeTolerant(String str, boolean lenient) throws CharDecodeException {
		if (str == null)
			return null;
		int padIndex = str.indexOf(padChar);
		if (padIndex >= 0) {
			for (int i = padIndex + 1; i < str.length(); i++) {
				char c = str.charAt(i);
				if (lenient) {
					if (c >= decodeTable.length || decodeTable[c] < 0)
						continue;
				} else if (c == padChar)
					continue;
				throw new CharDecodeException("Found '" + c + "' after first '" + padChar + "' pading");
			}
			str = str.substring(0, padIndex);
		}
		byte[] result = new byte[(str.length() * bitsPerChar) >> 3];
		int accum = 0;
		int bitsLeft = 0;
		int resultIdx = 0;
		int binChars = 0;
		for (int i=0; i<str.length(); i++) {
			char c = str.charAt(i);
			if (c < decodeTable.length && decodeTable[c] >= 0) {
				binChars++;
				accum = (accum << bitsPerChar) | decodeTable[c];
				bitsLeft += bitsPerChar;
				if (bitsLeft >= 8) {
					bitsLeft -= 8;
					result[resultIdx] = (byte) (accum >> bitsLeft);
					resultIdx++;
				}
			} else if (!lenient)
				throw new CharDecodeException("Invalid character '" + c + "' in encoding");
		}
		if (bitsLeft >= bitsPerChar)
			throw new CharDecodeException("A base" + (1 << bitsPerChar) + " sequence cannot have " + binChars + " symbols");
		if (resultIdx != result.length) {
			byte[] correctArray = new byte[resultIdx];
			System.arraycopy(result, 0, correctArray, 0, resultIdx);
			result = correctArray;
		}
		return result;
	}

}
