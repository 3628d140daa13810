package prirono;

import prirono.util.CharBuffer;

/**
 * Formatter of the "console" log: one short line per timed record, "LEVEL tag: message".
 */
public final class ConsoleFormatter extends LogFormatter2 {
    @Override
    public void formatTimed(LogContext ctx, CharBuffer b, TimedEntry l, long now) {
        if ((Object) l instanceof LogEntry) {
            LogEntry e = (LogEntry) (Object) l;
            b.appendString(LogFormatter.levelName(e.level)).appendString(" ").appendString(e.tag).appendString(": ");
            formatValue(b, e.payload, true);
            if (e.cause != null) {
                b.appendString("\n").appendString(OctoClock.stackTraceOf(e.cause));
            }
        } else {
            formatValue(b, l, true);
        }
    }
}
