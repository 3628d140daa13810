package prirono;

/** This class implements access to time.
 * <ul>
 * <li>OctoClock keeps a monotonic millisecond clock on top of the process tick
 * counter and compensates for jumps in it.
 * <li>OctoClock also offers a few process utilities (exception reports, exit).
 * </ul>
 */
public final class OctoClock {

  // Methods for time
  private static long lastJumpBase = 0;
  private static long nextWarnAt   = 0;

  /** This method takes care of logging jumps in the monotonic time reported
   * and recalibrates the offset to the tick counter to deal with these jumps. 
   */
  public static long currentMillis()
  {
    long now;
    long mark;
    long dt;
    int level;

    synchronized (LOCK)
    {
      now = prirono.p.ProcessContext.current().ticks();
      mark = offset + now;

      dt = mark - lastTime;
      level = 15;

      checked:
      {
        // Forward steps are only logged if they exceed an hour
        if (dt >= 0L)
        {
          if (dt <= 3600000L)
            level = 0;
        }

        // On the first call, calibrate the offset so the clock starts at 1
        else if (lastTime == (0x4000000000000000L))
        {
          offset = 1L - mark;
          mark = 1L;
          dt = 0L;
          level = 0;
        }

        else
        {
          // Jumps in slabs of 2**32 ticks signify that
          // the counter overflowed.
          if ((dt > -4294967296L) && (dt < -4208567296L))
          {
            long lastOffset = lastTime - offset;
            if (   ((now == (int)now) && (lastOffset == (int)lastOffset))
                || ((now >>> 32) == 0L && ((lastOffset >>> 32) == 0L))
                )
            {
              offset += 4294967296L;
              dt = dt + 4294967296L;
              mark = mark + 4294967296L;

              if (dt <= 3600000L)
                level = 0;

              break checked;
            }
          }

          // Log a backward jump, as a warning at most once an hour.
          if (lastJumpBase != lastTime)
          {
            if (dt < -2L)
            {
              if (lastTime > nextWarnAt)
              {
                level = 5;

                nextWarnAt = lastTime + 3600000L;
              }
              else
              {
                level = 12;
              }

            }

            lastJumpBase = lastTime;
          }
          else
          {
            level = 0;
          }

          // Readjust the clock to accommodate the jump
          if (dt >= -100L)
          {
            mark = lastTime;
          }
          else if (dt >= -1000L)
          {
            offset += 1000L;
            mark += 1000L;
          }
          else
          {
            offset -= dt;
            mark = lastTime;
          }
        }
      }

      lastTime = mark;

    } // synchronized()

    if (level != 0)
    {
      Log2.log(prirono.p.ProcessContext.current().label() + " (=" + now + ") jumped " 
                  + prirono.util.DurationFormat.toFullString(dt), level | 0x1000, "OctoSys");
    }
    return mark;
  }

  /** Returns the wall-clock time in milliseconds.
    */
  public static long systemMillis()
  {
    return System.currentTimeMillis();
  }

  private static long    offset = 0;
  private static long    lastTime = 0x4000000000000000L;
  private static final WaitMonitor LOCK   = WaitMonitor.create("OctoSystem millis");

  /** Returns time in ms that is monotonic (ie not related to RTC).
   */
  public static long monotonicMillis()
  {
    return currentMillis();
  }

  /** Writes the given exception and further diagnostics to the given output.
   */
  public static void logException(final prirono.util.TextAppender out, final Throwable e)
  {
    prirono.diagnostics.Diagnostics.report(out, e);
    ReportHeader.writeHeader(out);
  }

  /**
   * A utility method which dumps the stack trace as a String.
   */
  public static String stackTraceOf(final Throwable e)
  {
    final prirono.util.CharBuffer buf = new prirono.util.CharBuffer();

    OctoClock.logException(buf, e);

    return buf.toString();
  }

  /**
   * Exits the process with the given status.
   */
  public static void exitProcess(final int status)
  {
    System.exit(status);
  }

  /** Checks that the passed value is positive.
   */
  public static final long requirePositive(final long millis)
  {
    if (millis <= 0)
      Assertions.debugCheck(false, "Non-positiv millis");

    return millis;
  }

}
