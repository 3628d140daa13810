package prirono.osa2.listeners;

/**
 * What a stream player reports to the user of the core: urls to play, durations and the seek
 * mode that was resolved.
 */
public interface StreamPlayerCallback
{
  void gotUrl( String url, long duration, MediaPlaybackCallback callback );

  void gotNewOnDemandStreamDuration( long duration );

  void resolvedNativeSeek( boolean live, String playerType );

  void resolvedOsaSeek( boolean live, long span, String playerType );

  void resolvedNoSeek( boolean live, String playerType );
}
