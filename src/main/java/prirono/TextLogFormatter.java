/*
 * Renders log data as plain text. Timed entries become a "#, Level, Time, Thread" line, an
 * optional Desc line, the Msg value and optional extra text. Events become one "Send Msg" line.
 * Samples become a block of group, program, local time and text. Timed and event output is written
 * to the LogOutput, while formatSample only fills the buffer.
 */
package prirono;

import prirono.util.CharBuffer;
import prirono.util.IsoDateTime;

/**
 * This class implements a text formatter that formats log contents into
 * a human-readable plain-text form.
 */
public final class TextLogFormatter extends LogFormatter2 implements LogFormatting
{
	@Override
	public void formatTimed(final LogOutput log, final CharBuffer buf,
			LogEntry entry, long timeMillis)
	{
		buf
		.appendString("#: ").append(entry.sequence)
		.appendString(" | ");
		buf.appendString("Level: ").appendString(LogFormatter.levelName(entry.level))
		.appendString(" | ");
		buf.appendString("Time: ");
		// The timestamp comes from the entry, resolved against the given timeMillis, in
		// millisecond ISO form.
		IsoDateTime date = new IsoDateTime(entry.resolveTime(timeMillis));
		date.format(buf, "yyyy-MM-dd HH:mm:ss.SSS");
		buf.appendString(" | ")
		.appendString("Thread: ").appendString(entry.tag).append('\n');
		// An empty detail skips the Desc line; detail must not be null.
		if (entry.detail.length() != 0)
			buf.appendString("Desc: ").appendString(entry.detail).append('\n');
		buf
		.appendString("Msg: ");
		formatValue(buf, entry.payload, true);
		// Extra text is appended only when it is non-null and not blank after trimming.
		if ((entry.extra != null) && (entry.extra.trim().length() != 0))
		{
			buf
			.appendChar2('\n')
			.appendString(entry.extra);
		}
		log.write(buf);
		// The buffer is written first, then logTo receives the same buffer together with location,
		// method and level.
		LogFormatter.logTo(log, buf, entry.location, entry.method, entry.level);
	}
	
	@Override
	public void formatEvent(final LogOutput log, final CharBuffer buf,
			NullLogEntry entry)
	{
		String levelStr = LogFormatter.levelName(entry.level());
		buf.appendString("Send Msg: ").appendString(levelStr)
		.appendString(" | ").appendString("Time: ");
		IsoDateTime date = new IsoDateTime(entry.time());
		date.format(buf, "yyyy-MM-dd HH:mm:ss.SSS");
		buf.appendString(" | ").append(entry);
		log.write(buf);
	}

	@Override
	public void formatSample(CharBuffer buf, LogSample sample, long timeMillis)
	{
		buf
		.appendString("Group : ").appendString(sample.group).append('\n')
		.appendString("Program : ").appendString(sample.program).append('\n')
		.appendString("Local time : ");
		IsoDateTime time = new IsoDateTime(sample.localTime(timeMillis));
		time.format(buf, "yyyy-MM-dd HH:mm:ss.SSS");
		// The sample block ends with its text, a newline and two more newlines.
		buf.appendChar2('\n')
		.appendString(sample.text).append('\n')
		.appendString("\n\n");
	}
}
