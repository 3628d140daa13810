package prirono.util;

public abstract class CharDecoder {
	/** When false, invalid input throws instead of being replaced. */
	public boolean lenient;
	
	/** Read the next character from the stream.
	 * 
	 * @return the next character
	 */
	public abstract char readChar() throws CharDecodeException;

	protected final char replacementOrFail(final String errorMsg) throws CharDecodeException {
		if (!lenient)
			throw new CharDecodeException(errorMsg);
		else
			return (char)0xFFFD;
	}

	protected final char valueOrFail(final char c, final String errorMsg) throws CharDecodeException {
		if (!lenient)
			throw new CharDecodeException(errorMsg);
		else
			return c;
	}
	
	
	/** Return a CharDecoder for an alternative encoding in case of decoding
	 * failure.  This method may return null if no alternative encoding exists.
	 * 
	 * @param reason reason the current encoding could not be used
	 * @return an alternative decoder
	 * @throws UnsupportedEncodingException no fallback available
	 */
	public CharDecoder fallback(String reason)
		throws java.io.UnsupportedEncodingException
	{
		return null;
	}

	public abstract boolean nextCharOrFail();

	public boolean isSupported() {
		return false;
	}

}
