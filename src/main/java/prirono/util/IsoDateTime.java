package prirono.util;

/**
 * DateTime at GMT that uses ISO 8601 style default patterns.
 *
 */
public final class IsoDateTime extends DateTime
{
  @Override
  protected String defaultPattern() {
    return (millisecond != 0) ? "yyyy-MM-dd'T'HH:mm:ss.SSS" : ((second != 0) ? "yyyy-MM-dd'T'HH:mm:ss" : ((minute !=0 || hour != 0) ? "yyyy-MM-dd'T'HH:mm" : "yyyy-MM-dd"));
  }
  public IsoDateTime(long millis) {
    super(millis, 0);
    days = epochDay;
    hours = hour;
    minutes = minute;
    seconds = second;
    milliseconds = millisecond;
  }

  /** The fields read as the parts of a duration: whole days, then hours, minutes, seconds and milliseconds. */
  public final int days, hours, minutes, seconds, milliseconds;

  /** Writes this instant into buf in the given pattern. */
  public void appendTo(CharBuffer buf, String pattern) {
    formatTo(buf, pattern);
  }

  /** Same as {@link #appendTo(CharBuffer, String)}. */
  public void format(CharBuffer buf, String pattern) {
    formatTo(buf, pattern);
  }
} // end class.
