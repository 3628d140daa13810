package prirono.osa2.listeners;

/**
 * How a live url is to be played: at the live edge or shifted back by a latency.
 */
public final class PlayMode
{
  public static final PlayMode LIVE = new PlayMode( "live" );
  public static final PlayMode TIMESHIFT = new PlayMode( "timeshift" );

  private final String name;

  private PlayMode( String name )
  {
    this.name = name;
  }

  @Override
  public String toString()
  {
    return name;
  }
}
