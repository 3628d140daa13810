/*
 * Counter whose next increments before returning, so a counter built with first=5 yields 6, 7 and
 * so on.
 */
package prirono.util;

import prirono.WaitMonitor;

public final class LongCounter extends WaitMonitor
{
  private long next;
  
  public long next() {
    synchronized (this) {
      return ++next;
    }
  }

  @Override
  public String toString()
  {
    return String.valueOf(next);
  }

  public LongCounter(long first)
  {
    this.next = first;
  }
  
}
