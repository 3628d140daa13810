/*
 * Runs when the playback source (SourceInfo) that PullSession2 started has ended. A source that
 * resolved ends successfully and nothing more is done; one that failed fails the pull session
 * through handleError.
 */
package prirono.osa2;

public class PlaybackStartedTask implements Runnable
{
  final PullSession2 session;

  PlaybackStartedTask( PullSession2 session )
  {
    this.session = session;
  }

  @Override
  public void run()
  {
    OctoSystemBase.log( session + "Playback source ended, resolved: " + session.playback.isResolved(),
                        15, session.logTag );
    PullSession2.handleErrorFor( session, session.playback );
  }
}
