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
		.appendString("#: ").append(entry.number)
		.appendString(" | ");
		buf.appendString("Level: ").appendString(LogFormats.levelName(entry.level))
		.appendString(" | ");
		buf.appendString("Time: ");
		IsoDateTime date = new IsoDateTime(entry.localTime(timeMillis));
		date.format(buf, "yyyy-MM-dd HH:mm:ss.SSS");
		buf.appendString(" | ")
		.appendString("Thread: ").appendString(entry.threadName).append('\n');
		if (entry.description.length() != 0)
			buf.appendString("Desc: ").appendString(entry.description).append('\n');
		buf
		.appendString("Msg: ");
		formatValue(buf, entry.message, true);
		if ((entry.details != null) && (entry.details.trim().length() != 0))
		{
			buf
			.appendChar2('\n')
			.appendString(entry.details);
		}
		log.write(buf);
		LogFormats.logTo(log, buf, entry.cause, entry.origin, entry.getTrace());
	}
	
	@Override
	public void formatEvent(final LogOutput log, final CharBuffer buf,
			NullLogEntry entry)
	{
		String levelStr = LogFormats.levelName(entry.getLevel());
		buf.appendString("Send Msg: ").appendString(levelStr)
		.appendString(" | ").appendString("Time: ");
		IsoDateTime date = new IsoDateTime(entry.getTime());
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
		buf.appendChar2('\n')
		.appendString(sample.text).append('\n')
		.appendString("\n\n");
	}
}
