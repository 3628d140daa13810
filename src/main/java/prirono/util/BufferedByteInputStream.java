/*
 * Lets a subclass supply only the bulk read; the single-byte read and skip are built on top of it.
 */
package prirono.util;

import java.io.IOException;
import java.io.InputStream;

public abstract class BufferedByteInputStream extends InputStream {
	private final byte[] singleByte = new byte[1];
	@Override
	public int read() throws IOException {
		// Masks with 255 so that a byte such as 0xFF returns 255 and not -1, which would signal
		// end of stream.
		return read(singleByte, 0, 1)<0 ?-1: (int)singleByte[0]&255;
	}

	/**
	 * Same as read(b,0,b.length).
	 */
	@Override
	public final int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	@Override
    public long skip(long n) throws IOException {
		if(n<=0)	return 0;
		// Skips by reading into a scratch buffer capped at 32000 bytes, so one call may skip fewer
		// than n bytes; a negative read count becomes 0.
		byte[] buf=new byte[n<32000?(int)n:32000];
	    return Math.max(0, read(buf,0,buf.length));
    }

	@Override
	public abstract int read(byte[] b, int off, int len) throws IOException;
}
