/*
 * A mutable int whose add, swap and read are synchronized on the holder itself, so concurrent
 * updates are not lost.
 */
package prirono.util;

import prirono.WaitMonitor;

public final class IntHolder extends WaitMonitor
{
  private int x;

  public synchronized int addAndGet(int delta)
  {
     x += delta;
     return x;
  }

  public synchronized int getAndSet(int new_value)
  {
    int old_value = x;
    x = new_value;
    return old_value;
  }

  public IntHolder()
  {
    x = 0;
  }

  public synchronized int get()
  {
    return x;
  }

  public IntHolder(int initial)
  {
    x = initial;
  }

  @Override
  public String toString()
  {
    return String.valueOf(x);
  }
}
