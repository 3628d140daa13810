/*
 * Adapts a ReadableBytes source to an InputStream by forwarding reads, skip, mark/reset and
 * available to the source.
 */
package prirono.util;

public final class ByteSourceInputStream extends BufferedByteInputStream {
	private final ReadableBytes source;

	@Override
	public void reset() {
	  source.reset();
	}

	@Override
    public int read(byte[] b, int off, int len) {
		return source.read3(b,off,len);
	}

	@Override
    public boolean markSupported() {
		return source.isResettable();
	}
	@Override
	public long skip(final long n) {
		return source.skip(n);
	}
	
	@Override
    public int read() {
		try {
			return source.read2();
		} catch (BufferException e) {
			return -1;
		}
	}

	@Override
    public void mark(int readlimit) {
		// The read limit is dropped, because the source's mark takes no argument.
		source.mark();
	}
	
	public ByteSourceInputStream(ReadableBytes reader) {
		super();
		this.source = reader;
	}

	@Override
    public int available() {
		return source.available();
	}
}
