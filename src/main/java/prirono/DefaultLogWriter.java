package prirono;

import java.io.PrintStream;

import prirono.util.CharBuffer;

/**
 * Writes log entries as text lines to a stream; without a stream, errors (level 5 and
 * below) go to stderr and the rest to stdout.
 */
public final class DefaultLogWriter extends LogWriter {
    private final LogFormat format;
    private final PrintStream out;
    private final LogContext context = new LogContext();

    public DefaultLogWriter(LogFormat format, PrintStream out) {
        this.format = format;
        this.out = out;
    }

    @Override
    public void write(LogEntry entry) {
        CharBuffer b = new CharBuffer();
        if (format instanceof Formatter && (Object) entry instanceof Loggable) {
            ((Formatter) format).formatRecord(context, b, (Loggable) (Object) entry, System.currentTimeMillis());
        }
        String text = b.size() > 0 ? b.toString() : entry.toString();
        PrintStream target = out != null ? out : ((entry.level & 0x7f) <= 5 ? System.err : System.out);
        target.println(text);
    }

    @Override
    public void flush() {
        if (out != null) {
            out.flush();
        } else {
            System.out.flush();
            System.err.flush();
        }
    }
}
