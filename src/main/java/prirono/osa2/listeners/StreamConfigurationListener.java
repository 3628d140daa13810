package prirono.osa2.listeners;

/**
 * Receives the user configuration of the stream as xml text.
 */
public interface StreamConfigurationListener
{
  void gotStreamConfiguration( String configuration );
}
