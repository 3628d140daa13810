package prirono.osa2.listeners;

/**
 * Receives the current source and multicast status of the stream.
 */
public interface StreamInfoListener
{
  void gotStreamInfo( String source, String mcastStatus );
}
