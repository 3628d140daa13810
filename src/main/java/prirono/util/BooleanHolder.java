/*
 * Holds a boolean flag, which getAndSet swaps under the holder's own lock and returns as the
 * previous value.
 */
package prirono.util;

import prirono.WaitMonitor;

public final class BooleanHolder extends WaitMonitor
{
  private boolean flag;

  public synchronized boolean getAndSet(boolean new_value)
  {
    boolean old_value = flag;
    flag = new_value;
    return old_value;
  }

  public BooleanHolder(boolean initial)
  {
    flag = initial;
  }
}
