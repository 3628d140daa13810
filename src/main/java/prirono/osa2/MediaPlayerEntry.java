package prirono.osa2;

/**
 * A media player the user added to the system (addPlayer); each stream player offers all added
 * media players to the client as its player types.
 */
public final class MediaPlayerEntry extends PlayerType
{
  public MediaPlayerEntry( String instanceId, String playerType, String version, String provider,
                           boolean allowTk, boolean allowOvercast )
  {
    super( instanceId, playerType, version, provider, allowTk, allowOvercast );
  }
}
