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
  }
} // end class.
