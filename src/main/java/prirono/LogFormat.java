package prirono;

import prirono.util.CharBuffer;

/**
 * Marks log formatters that can be selected by name. The formats of the
 * record kinds below write nothing unless a formatter gives them.
 */
public interface LogFormat {
    default void formatFlag(CharBuffer buffer, FlagEvent event) {
    }

    default void formatCounter(CharBuffer buffer, DisconnectEvent event) {
    }

    default void formatSample(CharBuffer buffer, SampleRecord sample, long time) {
    }

    default void formatTimed(LogOutput output, CharBuffer buffer, LogEntry entry, long time) {
    }
}
