/*
 * Formats samples as one pipe-separated line and timed log entries as a labelled block that is
 * flushed to the output and then passed on to LogFormatter.logTo.
 */
package prirono;

import prirono.util.CharBuffer;

public final class RecordFormatter extends LogFormatter2 implements LogFormat {
    @Override
    public void formatSample(CharBuffer buffer, SampleRecord sample, long time) {
        // Output shape: "name | time | source | value" and a newline.
        buffer.appendLiteral(sample.name).appendLiteral(" | ");
        buffer.appendText(sample.formatTime(time)).appendLiteral(" | ");
        buffer.appendLiteral(sample.source).appendLiteral(" | ");
        buffer.appendLiteral(sample.value).appendChar('\n');
    }
    @Override
    public void formatTimed(final LogOutput output, final CharBuffer buffer, final LogEntry entry, final long time) {
        buffer.appendLiteral("#: ").appendText(entry.sequence).appendLiteral(" | ");
        buffer.appendLiteral("Level: ").appendLiteral(LogFormatter.levelName(entry.level)).appendLiteral(" | ");
        buffer.appendLiteral("Time: ").appendText(String.valueOf(entry.resolveTime(time))).appendLiteral(" | ");
        buffer.appendLiteral("Thread: ").appendLiteral(entry.tag).appendChar('\n');
        // The Desc line is skipped for an empty detail, and extra below is skipped when null or
        // only whitespace.
        if(entry.detail.length() != 0) {
            buffer.appendLiteral("Desc: ").appendLiteral(entry.detail).appendChar('\n');
        }
        
        buffer.appendLiteral("Msg: ");
        this.formatValue(buffer, entry.payload, false);
        buffer.appendLiteral("\n\n");
        
        
        if(entry.extra != null && entry.extra.trim().length() != 0) {
            buffer.appendLiteral(entry.extra);
        }
        
        // flush hands the block to the output before logTo receives the same buffer with location,
        // method and level.
        output.flush(buffer);
        LogFormatter.logTo(output, buffer, entry.location, entry.method, entry.level);
    }
}
