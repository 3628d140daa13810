/*
 * Reads one UTF-16 code unit, high byte first; a surrogate pair comes out as two separate chars.
 */
package prirono.util;

public final class Utf16BeDecoder extends StreamCharDecoder
{
	public Utf16BeDecoder(final ByteInput input)
	{
		super(input);
	}

	@Override
	public char readChar() throws CharDecodeException
	{
		return (char) ((input.readByte() << 8) + nextByte());
	}
}
