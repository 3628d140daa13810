package prirono;

/** A time source with a given offset to the default. 
 * */
public final class TimeOffset implements TimeSource2
{
  public final long offset;

  @Override
public long getTime() {
    return OctoClock.monotonicMillis() + this.offset;
  }

  public TimeOffset(long offset)
  {
    this.offset = offset;
  }

  public TimeOffset() {
    this(prirono.util.BigIntegers.nextPositiveLong() & 0x3ffffffffffffffL);
  }
}
