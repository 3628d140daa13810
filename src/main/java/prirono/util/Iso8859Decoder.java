/*
 * Decodes one byte per char for the ISO-8859 part selected by number, using a table string for
 * bytes 160 to 255.
 */
package prirono.util;

public final class Iso8859Decoder extends StreamCharDecoder
{
	private final String table;

	public Iso8859Decoder(final int n, final ByteInput reader) throws java.io.UnsupportedEncodingException
	{
		super(reader);
		// An n outside isoTables is rejected as an unsupported encoding.
		if(n<0 || n>=isoTables.length)
			throw new java.io.UnsupportedEncodingException("ISO_8859_"+n);
		table=isoTables[n];
	}
	@Override
	public char readChar() throws CharDecodeException
	{
		final int b=input.readByte();
		if (b < 128) {
			return (char) b;
		} else if (b < 160) {// invalid character
			return valueOrFail((char)b,"Invalid ISO-8859-X byte: "+b);
		} else
			return table.charAt(b-160);
	}
}
