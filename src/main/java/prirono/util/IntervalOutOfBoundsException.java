package prirono.util;

public final class IntervalOutOfBoundsException extends ArrayIndexOutOfBoundsException {
  /**
   * The end shown is fromIndex+length; for example, 10 and 5 give "Interval 10-15".
   */
  public IntervalOutOfBoundsException(long fromIndex, int length, long min, long max) {
    super("Interval " + fromIndex + "-" + (fromIndex + length) + " are not within indexes " + min + "-" + max);
  }
}
