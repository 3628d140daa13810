/*
 * Decodes one byte per char: values below 128 pass through, and higher bytes go to valueOrFail.
 */
package prirono.util;

public final class AsciiDecoder extends StreamCharDecoder
{
	public AsciiDecoder(final ByteInput d)
	{
		super(d);
	}

	@Override
	public char readChar() throws CharDecodeException
	{
		final int b = input.readByte();
		if (b < 128)
			return (char) b;
		else
			return valueOrFail((char)b, "Not 7-bit ASCII: "+b);
	}
}
