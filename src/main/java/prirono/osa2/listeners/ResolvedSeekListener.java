package prirono.osa2.listeners;

/**
 * Receives the resolved seek mode, live urls and on-demand duration changes of a player.
 */
public interface ResolvedSeekListener
{
  void resolvedNativeSeek( boolean mayFlush, String humanTime );

  void resolvedNoSeek( boolean byUser, String filename );

  void resolvedOsaSeek( boolean mayFlush, long duration, String filename );

  void gotLiveUrl( String url, long duration, PlayMode mode );

  void updateDuration( long duration );
}
