package prirono.osa2.listeners;

/**
 * Given with each url; the media player calls it when playback of that url starts and ends.
 */
public interface MediaPlaybackCallback
{
  void playbackStarted();

  void playbackCompleted();
}
