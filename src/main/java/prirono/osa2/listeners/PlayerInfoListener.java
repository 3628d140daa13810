package prirono.osa2.listeners;

/**
 * Told how the resolved stream can be sought: natively by the player, by the OSA, or not at all.
 * The first argument is true for a live stream.
 */
public interface PlayerInfoListener
{
  void initNativeSeek( boolean live, String playerType );

  void initOsaSeek( boolean live, long span, String playerType );

  void initNoSeek( boolean live, String playerType );
}
