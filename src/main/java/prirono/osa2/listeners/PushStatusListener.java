package prirono.osa2.listeners;

/**
 * Receives the status of a stream pusher as a level ("ok", "error", ...) and a text.
 */
public interface PushStatusListener
{
  void gotPushStatus( String level, String text );
}
