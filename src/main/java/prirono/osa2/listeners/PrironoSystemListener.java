package prirono.osa2.listeners;

/**
 * Told when the system has connected to the client; the argument is the auth id the client sent.
 */
public interface PrironoSystemListener
{
  void onConnect( String authId );
}
