/*
 * Base log formatter that sends each record, by its numeric type, to a per-type hook that is empty
 * here, so subclasses override only the types they print. It also maps configuration names to
 * formatter instances. formatValue appends any object to a buffer, trimming it when asked. If
 * formatting throws, it writes a marked stack trace instead of failing.
 */
package prirono;

import prirono.util.CharBuffer;
import prirono.util.CharSequenceLike;
import prirono.util.TextAppender;

public class LogFormatter2 implements Formatter {


  protected final TextAppender formatValue(
    CharBuffer b,Object o,boolean watchStrings
  ) {
    if (o == null) {
      return b.appendString("(null)");
    } else if (o instanceof String) {
      return watchStrings ?
         b.appendString(((String)o).trim()) :
         b.appendString((String)o);
    } else    try {
        if(o instanceof CharSequenceLike) {


          // The size before formatTo is handed to trimTrailingTo, so the trim is bounded by where
          // the appended text starts.
          final int len = b.size();
          ((CharSequenceLike)o).formatTo(b);
          if (watchStrings) b.trimTrailingTo(len);
          return b;
        }
        final String s = String.valueOf(o);
        return watchStrings ?
             b.appendString(s.trim()) :
             b.appendString(s);
      } catch (Throwable e) {


        b.appendString("\n\n******\n" +
                "We got a throwable while logging an object:\n");

        // An out-of-memory error gets only a short marker rather than a built stack trace.
        if (e instanceof OutOfMemoryError) {
          b.appendString("OOM");
        } else b.appendString(OctoClock.stackTraceOf(e));

          b.appendString("******\n\n");
      }
      return b;
  }

    @Override
    public final void formatRecord(LogContext ctx,CharBuffer b,Loggable l,long now)  {

     // Types 12, 5 and 8 print nothing. Any type not listed gets an "unknown" line, and its value
     // goes through LogFormatter.logTo.
     switch (l.getType())  {
     case 12: break;
     case 3:
         formatTimed(ctx, b, (TimedEntry)l, now);break;
     case 4: formatSample(b, (SampleEntry)l,now);break;
     case 5: break;
     case 6: formatEvent(ctx, b, (EventEntry)l);break;
     case 7: formatCounter(b, (CounterEntry)l);break;
     case 8: break;
     case 9: formatFlag(b, (FlagEntry)l);break;

     default:
        b.appendString("Unknown ILoggable class ").appendInt(l.getType());
        LogFormatter.logTo(ctx, b, "nullFormater", "",l.getValue());
      }
  }

    /**
     * Returns null for a null or unrecognised name. The name "null" selects this class, whose
     * hooks print nothing.
     */
    public static final Formatter forName(String name) {
        if (name == null) return null;
        if (name.equals("console")) return new ConsoleFormatter();
        if (name.equals("file")) return new LogFormatter3();
        if (name.equals("normal")) return new TextLogFormatter();
        if (name.equals("summary")) return new RecordFormatter();
        if (name.equals("null")) return new LogFormatter2();
        if (name.equals("stat")) return new MessageFormatter();
        if (name.equals("drift")) return new DriftFormatter();
        if (name.equals("kurt")) return new KurtosisFormatter();
        return null;
    }



    /**
     * Empty hooks that subclasses override to print each entry type.
     */
    public void formatTimed(LogContext ctx, CharBuffer b,TimedEntry l, long now) {}

    public void formatEvent(LogContext ctx, CharBuffer b,EventEntry l) {
    }

    public void formatFlag(CharBuffer b,FlagEntry l) {
    }

    public void formatCounter(CharBuffer b,CounterEntry l) {
    }

    public void formatSample(CharBuffer b,SampleEntry l,long now) {}



}
