/*
 * Reads one UTF-16 code unit, low byte first; for example, the bytes 41 00 give 'A'.
 */
package prirono.util;

public final class Utf16LeDecoder extends StreamCharDecoder
{
	public Utf16LeDecoder(final ByteInput input)
	{
		super(input);
	}

	@Override
	public char readChar() throws CharDecodeException
	{
		final int low = input.readByte();
		return (char) ((nextByte() << 8) + low);
	}
}
