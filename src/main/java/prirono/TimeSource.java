/*
 * Time source that reports the current time and whether it is monotonic, with a system-backed
 * default.
 */
package prirono;

public interface TimeSource extends TimeSource2 {

  public static final TimeSource SYSTEM = new SystemTimeSource();


public boolean isMonotonic();

public long currentTime();



}
