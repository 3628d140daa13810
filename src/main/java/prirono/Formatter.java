package prirono;

import prirono.util.CharBuffer;

/**
 * Formats log records into a character buffer.
 */
public interface Formatter extends LogFormat {
    void formatRecord(LogContext ctx, CharBuffer b, Loggable record, long now);
}
