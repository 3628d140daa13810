package prirono.osa2;

/**
 * Log helper of the session classes; lines go to the josa2 log prefixed with the tag.
 */
public final class SessionLog
{
  private SessionLog()
  {
  }

  public static void log( String message, int level, String tag )
  {
    OctoSystemBase.log( message, level, tag );
  }
}
