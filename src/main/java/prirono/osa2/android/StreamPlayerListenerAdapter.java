/*
 * Adapts the core's StreamPlayerCallback to the Android StreamPlayerListener, passing seek
 * resolutions and duration changes straight through. gotUrl also wraps the playback callback in a
 * MediaPlayerListenerAdapter, so the Android player can report start and completion back to the
 * core.
 */
package prirono.osa2.android;

import prirono.osa2.android.listeners.StreamPlayerListener;
import prirono.osa2.listeners.MediaPlaybackCallback;
import prirono.osa2.listeners.StreamPlayerCallback;

public class StreamPlayerListenerAdapter
  implements StreamPlayerCallback
{
  private final StreamPlayerListener listener;
  /**
   * The player this adapter was made for; each MediaPlayerListenerAdapter keeps a reference back
   * to this adapter in turn.
   */
  final StreamPlayer player;

  StreamPlayerListenerAdapter( StreamPlayer player,
                               StreamPlayerListener listener )
  {
    this.player = player;
    this.listener = listener;
  }


  @Override
  public void resolvedNoSeek( boolean allowed, String reason )
  {
    this.listener.resolvedNoSeek( allowed, reason );
  }


  @Override
  public void resolvedOsaSeek( boolean allowed, long defaultSeekPosition, String reason )
  {
    this.listener.resolvedOsaSeek( allowed, defaultSeekPosition,
                                   reason );
  }


  @Override
  public void resolvedNativeSeek( boolean allowed, String reason )
  {
    this.listener.resolvedNativeSeek( allowed, reason );
  }


  @Override
  public void gotUrl( String url, long duration, MediaPlaybackCallback listener )
  {
    // A new media adapter is created for every URL, so each playback callback stays paired with
    // the URL it arrived with.
    this.listener.gotUrl( url, duration,
                          new MediaPlayerListenerAdapter( this,
                                                          listener ) );
  }


  @Override
  public void gotNewOnDemandStreamDuration( long duration )
  {
    this.listener.gotNewOnDemandStreamDuration( duration );
  }
}
