package prirono.util;

import java.io.Writer;

public final class CharSinkWriter extends Writer {
	private final TextAppender sink;

	@Override
	public void close() {
		// this guy has no real underlying stream
	}

	@Override
	public void flush() {
		// this guy has no real underlying stream
	}

	@Override
	public void write(final char[] buf, final int off, final int len) {
		sink.append(buf,off,len);
	}

	@Override
	public void write(String str, int off, int len) {
		sink.append(str,off,len);
	}

	@Override
	public void write(int c) {
		sink.appendChar((char)c);
	}

	public CharSinkWriter(final TextAppender sink) {
		this.sink=sink;
	}
}
