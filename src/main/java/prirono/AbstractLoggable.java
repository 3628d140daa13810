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

  /**
   * Shared default transport opener.
   */
  public static final TransportOpener NO_OP = new TransportFactory();
}
