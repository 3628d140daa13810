package prirono.osa2.listeners;

/**
 * How a url is to be played: carries the callback the media player reports start and end of
 * playback to.
 */
public final class PlayMode
{
  public final MediaPlaybackCallback callback;

  public PlayMode( MediaPlaybackCallback callback )
  {
    this.callback = callback;
  }
}
