package prirono;

import prirono.util.CharBuffer;

/**
 * Marks formatters that render log entries as text.
 */
public interface LogFormatting {
    void formatTimed(LogOutput log, CharBuffer buf, LogEntry entry, long timeMillis);

    void formatEvent(LogOutput log, CharBuffer buf, NullLogEntry entry);

    void formatSample(CharBuffer buf, LogSample sample, long timeMillis);
}
