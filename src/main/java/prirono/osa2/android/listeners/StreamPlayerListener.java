package prirono.osa2.android.listeners;

/**
 * Android side listener of a StreamPlayer: gets the local url to hand to the media player and the
 * seek mode that was resolved for the stream.
 */
public interface StreamPlayerListener
{
  void gotUrl( String url, long duration, MediaPlayerListener listener );

  void gotNewOnDemandStreamDuration( long duration );

  void resolvedNativeSeek( boolean live, String playerType );

  void resolvedOsaSeek( boolean live, long span, String playerType );

  void resolvedNoSeek( boolean live, String playerType );
}
