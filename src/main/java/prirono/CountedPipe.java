package prirono;

/**
 * A shutdown reason that also carries a count.
 */
public interface CountedPipe extends ShutdownReason
{
  public int getCount();

}
