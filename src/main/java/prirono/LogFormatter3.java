/*
 * Writes log records as text into a CharBuffer. A timed entry gets a sequence number, a timestamp,
 * the level, the thread tag and an optional description. After those comes either the exception
 * trace or the formatted payload, followed by a trace of any attached cause. The TailWriter and
 * LogFormatter.logTo then append their own text before continuation lines are indented. Event
 * entries and counter events each get a single shorter line format.
 */
package prirono;

import prirono.util.CharBuffer;
import prirono.util.IsoDateTime;

public final class LogFormatter3 extends LogFormatter2 implements FormatSink {
   private static final String lineSeparator = System.getProperty("line.separator");

   @Override
   public final void formatTimed(final TailWriter readHandler, final CharBuffer buf, final LogEntry m, final long logTime) {
      buf.appendString("#:").append(m.sequence).appendString(" | ");
      // The entry's own time is resolved against the logging time passed in.
      new IsoDateTime(m.resolveTime(logTime)).appendTo(buf, "yyyy-MM-dd HH:mm:ss.SSS");

      buf.appendString(" | Level: ").appendString(LogFormatter.levelName(m.level));
      buf.appendString(" | Thread: ").appendString(m.tag);
      if (m.detail != null) {
         buf.appendString(" | Desc: ").appendString(m.detail);
      }
      if (m.extra != null) {
         buf.appendString(m.extra);
      }
      buf.appendString(lineSeparator);
      Object value = m.payload;

      // A Throwable payload is printed as its stack trace and nothing else, so the auto-stacktrace
      // below applies only to non-exception payloads.
      if (value instanceof Throwable) {
         OctoClock.logException(buf, (Throwable) value);
      }
      else {
         formatValue(buf, value, false);
         buf.appendString(lineSeparator);

         // A cause attached to a non-exception entry gets its own labelled trace on the following
         // lines.
         if (m.cause != null) {
            buf.appendString("Auto-stacktrace:").appendString(lineSeparator);
            OctoClock.logException(buf, m.cause);
         }
      }

      // The writer's tail is written first, then the location and method details.
      readHandler.writeTail(buf);
      LogFormatter.logTo(readHandler, buf, m.location, m.method, m.level);

      // This runs last, so it covers everything appended above, including the tail and location
      // text.
      buf.indentLines(lineSeparator);
   }

   @Override
   public final void formatCounter(final CharBuffer buf, final CounterEvent event) {
      // Produces one space-separated line: the event name, then source, target and value.
      buf.appendString("Disconnect ");
      buf.append(event.name());
      buf.appendString(' ');
      buf.appendString(event.source);
      buf.appendString(' ');
      buf.appendString(event.target);
      buf.appendString(' ');
      buf.appendString(event.value);
   }

   @Override
   public final void formatEvent(final TailWriter writer, final CharBuffer buf, final EventEntry event) {
      // The event code is turned into a name with the same table used for log levels.
      String name = LogFormatter.levelName(event.getCode());

      buf.appendString("Send Msg: ").appendString(name).appendString(" | Time: ");
      new IsoDateTime(event.getTime()).appendTo(buf, "yyyy-MM-dd HH:mm:ss.SSS");
      buf.appendString(" | ").appendEvent(event);
      writer.writeTail(buf);
   }
}
