package prirono;

public abstract class AbstractLoggable implements Loggable, TimeSource
{
	public final void logTo(prirono.util.TextAppender out)
  {
    out.appendString("\n" + this + " does not keep logging information");
  }

	public final void runTask(Task r)
  {
    r.run();
  }

  @Override
	public final boolean isMonotonic()
  {
    return true;
  }

  @Override
	public final long getTime()
  {
    return this.currentTime();
  }

  @Override
	public abstract long currentTime();

  /** Reads the clock. */
	public long readTime()
  {
    return currentTime();
  }

  /** Describes the state of the clock, for log lines about its readings. */
	public void appendState(prirono.util.CharBuffer out)
  {
    out.appendString("\nClock " + this + " at " + currentTime());
  }

  /**
   * Shared default transport opener.
   */
  public static final TransportOpener NO_OP = new TransportFactory();
}
