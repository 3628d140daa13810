package prirono.util;

/** String helper routines.
 * 
 */
public class StringUtils {

	/**
	 * Convert the string to upper case; the same instance is returned if nothing changes.
	 */
	public static String capitalize(String str) {
		int origLen =  str.length();
		for (int i=0; i<origLen; i++) {
			char origChar = str.charAt(i);
			char leadChar = Character.toUpperCase(origChar);
			if (leadChar != origChar) {
				CharBuffer result = new CharBuffer(origLen);
				if (i > 0)
					result.append(str, 0, i);
				result.appendChar2(leadChar);
				for (i++; i<origLen; i++)
					result.appendChar2(Character.toUpperCase(str.charAt(i)));
				return result.toString();
			}
		}
		return str;
	}

	/**
	 * This method will chop, or cut, the last character off the end of a string.
	 * 
	 * @param str		non-null string, of any length
	 * @return	the same string, minus the last character
	 */
	public static String chop(String str) {
		return truncate(str, 1);
	}

	/**
	 * Convert the string to lower case; the same instance is returned if nothing changes.
	 */
	public static String uncapitalize(String str) {
		int origLen =  str.length();
		for (int i=0; i<origLen; i++) {
			char origChar = str.charAt(i);
			char leadChar = Character.toLowerCase(origChar);
			if (leadChar != origChar) {
				CharBuffer result = new CharBuffer(origLen);
				if (i > 0)
					result.append(str, 0, i);
				result.appendChar2(leadChar);
				for (i++; i<origLen; i++)
					result.appendChar2(Character.toLowerCase(str.charAt(i)));
				return result.toString();
			}
		}
		return str;
	}

	/**
	 * This method will truncate, or cut, the last few characters off the end of a string.
	 * 
	 * @param str		non-null string, of any length
	 * @param extraLen	the number of characters to remove
	 * @return	the prefix of the string
	 */
	public static String truncate(String str, int extraLen) {
		int origLen = str.length();
		if (origLen <= extraLen) {
			return "";
		} else
			return str.substring(0, origLen - extraLen);
	}
	
	/**
	 * If the code point is covered by the BMP, then use a one character representation;
	 * otherwise, a two character (surrogate pair) representation is used.
	 * @param codePoint
	 * @return 	the one or two characters representations
	 */
	public static String codePointToString(int codePoint) {
		if (codePoint <= Character.MAX_VALUE)
			return String.valueOf((char) codePoint);
		else
			return new CharBuffer(2).appendCodePoint2(codePoint).toString();
	}
}
