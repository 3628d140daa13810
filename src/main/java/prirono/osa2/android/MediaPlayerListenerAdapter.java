/*
 * Adapts Android media player events to the core's MediaPlaybackCallback: start maps to
 * playbackStarted and completion to playbackCompleted, each called directly.
 */
package prirono.osa2.android;

import prirono.osa2.android.listeners.MediaPlayerListener;
import prirono.osa2.listeners.MediaPlaybackCallback;

public class MediaPlayerListenerAdapter
  implements MediaPlayerListener
{
  private final MediaPlaybackCallback listener;
  /**
   * Back reference to the StreamPlayerListenerAdapter that created this adapter.
   */
  final StreamPlayerListenerAdapter adapter;

  MediaPlayerListenerAdapter( StreamPlayerListenerAdapter adapter,
                              MediaPlaybackCallback listener )
  {
    this.adapter = adapter;
    this.listener = listener;
  }


  @Override
  public void onMediaPlaybackStarted()
  {
    this.listener.playbackStarted();
  }


  @Override
  public void onMediaPlaybackCompleted()
  {
    this.listener.playbackCompleted();
  }
}
