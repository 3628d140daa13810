package prirono.osa2.listeners;

/**
 * Handed to a launcher; connect makes the system open its socket to the launched client.
 */
public interface Connector
{
  void connect( String host, int port );
}
