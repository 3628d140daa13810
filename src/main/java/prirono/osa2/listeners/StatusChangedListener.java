package prirono.osa2.listeners;

/**
 * Told whenever the status byte of a player or pusher changes.
 */
public interface StatusChangedListener
{
  void statusChanged( byte status );
}
