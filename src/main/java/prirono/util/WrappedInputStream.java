/*
 * Adapts any InputStream to BufferedByteInputStream by forwarding each overridable operation to
 * it. The bulk read, single-byte read, skip, mark/reset, available and close therefore follow the
 * delegate's behavior, not the base class's.
 */
package prirono.util;

import java.io.IOException;
import java.io.InputStream;

public final class WrappedInputStream extends BufferedByteInputStream {
	private final InputStream delegate;

	@Override
	public void reset() throws IOException {
		delegate.reset();
	}
	
	/**
	 * Construction goes only through wrap, which returns the base type.
	 */
	public static BufferedByteInputStream wrap(final InputStream delegate) {
		return new WrappedInputStream(delegate);
	}
	
	@Override
    public int available() throws IOException {
		return delegate.available();
    }

	private WrappedInputStream(final InputStream delegate) {
		this.delegate = delegate;
	}
	
	@Override
    public int read() throws IOException {
	    // Overrides the base single-byte read, which would otherwise go through the bulk read and
	    // a one-byte array.
	    return delegate.read();
	}

	@Override
    public void mark(int readlimit) {
		delegate.mark(readlimit);
	}

	@Override
    public void close() throws IOException {
		delegate.close();
	}
	
	@Override
    public int read(byte[] b, int off, int len) throws IOException {
		return delegate.read(b,off,len);
	}
	
	@Override
    public long skip(long n) throws IOException {
		// Uses the delegate's own skip, not the base class's read-into-buffer skip, so the
		// delegate's skip behavior applies.
		return delegate.skip(n);
	}

	@Override
    public boolean markSupported() {
		return delegate.markSupported();
	}
}
