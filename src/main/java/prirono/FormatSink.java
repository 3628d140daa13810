package prirono;

import prirono.util.CharBuffer;

/**
 * A log formatter that writes whole lines, ready for a file.
 */
public interface FormatSink {
    void formatTimed(TailWriter writer, CharBuffer buf, LogEntry entry, long logTime);

    void formatCounter(CharBuffer buf, CounterEvent event);

    void formatEvent(TailWriter writer, CharBuffer buf, EventEntry event);
}
