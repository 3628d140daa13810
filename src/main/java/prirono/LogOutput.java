package prirono;

import prirono.util.CharBuffer;

/**
 * An output of formatted log text; the text is written to a character stream.
 */
public class LogOutput extends LogContext {
    private final java.io.PrintStream out;

    public LogOutput(java.io.PrintStream out) {
        this.out = out;
    }

    /** Writes the buffer's text. */
    public void write(CharBuffer buffer) {
        out.print(buffer.toString());
    }

    /** Writes the buffer's text and flushes the stream. */
    public void flush(CharBuffer buffer) {
        out.print(buffer.toString());
        out.flush();
    }
}
