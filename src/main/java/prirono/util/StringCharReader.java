package prirono.util;

/**
 * The StringCharReader provides a convenient view of a string.
 * 
 */
public final class StringCharReader extends CharDecoder {
	private final String s;
	private final int len;
	private int currPos;

	/**
	 * @param str	the string to decode string from
	 */
	public StringCharReader(String str)  {
		s = str;
		len = s.length();
		currPos = 0;
	}

	@Override
	public boolean nextCharOrFail() {
		return currPos >= len;
	}

	@Override
	public char readChar() throws BufferException {
		int tmp = currPos; 
		if (tmp >= len)
			throw new BufferException();
		currPos = tmp + 1;
		return s.charAt(tmp);
	}

}
