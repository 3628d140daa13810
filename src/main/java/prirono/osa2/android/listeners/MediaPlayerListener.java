package prirono.osa2.android.listeners;

/**
 * The Android media player calls these when it starts and finishes playing a url.
 */
public interface MediaPlayerListener
{
  void onMediaPlaybackStarted();

  void onMediaPlaybackCompleted();
}
