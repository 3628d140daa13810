package prirono.osa2;

import prirono.Stallable;

/**
 * Start callback of a play session, run just before its play command is built. It applies the
 * pending auto start flag of the player to the pull session (null leaves the pull session's
 * setting as it is).
 */
public final class PlayStartParams implements Runnable
{
  private final PlaySession session;
  private final Stallable stallable;
  private Boolean autoStart;

  public PlayStartParams( PlaySession session, Stallable stallable )
  {
    this.session = session;
    this.stallable = stallable;
  }

  public void setAutoStart( Boolean autoStart )
  {
    this.autoStart = autoStart;
  }

  @Override
  public void run()
  {
    PullSession2 pull = PlaySession.getPullSession( session );
    if ( autoStart != null && pull != null )
      pull.playRequested = autoStart.booleanValue();
  }
}
