package prirono.util;

import prirono.ImmediateShutdown;

/**
 * Parsing longs in base-32.
 * 
 */
public final class Base32LongParser extends ImmediateShutdown {

	/**
	 * Parse a 13-character base-32 string into a long.
	 * The last character holds the most significant digit.
	 * 
	 * @param val	a 13-character base-32 string
	 * @return	the decoded 64-bit value
	 */
	public static long parseBase32Long(String val) throws CharDecodeException {
		if (val.length() != 13)
			throw new CharDecodeException("base32-encoded long must be exactly 13 characters");
		long result = 0;
		for (int i=12; i>=0; i--) {
			int currDig = Character.digit(val.charAt(i), 32);
			if (currDig < 0)
				throw new CharDecodeException("'" + val.charAt(i) + "' is not a base32 digit");
			result = (result << 5) + currDig;
		}
		return result;
	}

	/**
	 * Prevent instantiation
	 */
	protected Base32LongParser() {
		super(null);
	}

}
