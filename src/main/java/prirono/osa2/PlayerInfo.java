package prirono.osa2;

/**
 * A media player added to the system: its instance id, player type (stream), version, provider
 * and what it allows.
 */
public class PlayerInfo
{
  public final String instanceId;
  public final String playerType;
  public final String version;
  public final String provider;
  public final boolean allowTk;
  public final boolean allowOvercast;

  public PlayerInfo( String instanceId, String playerType, String version, String provider,
                     boolean allowTk, boolean allowOvercast )
  {
    this.instanceId = instanceId;
    this.playerType = playerType;
    this.version = version;
    this.provider = provider;
    this.allowTk = allowTk;
    this.allowOvercast = allowOvercast;
  }

  @Override
  public String toString()
  {
    return playerType + " " + version + " (" + instanceId + ")";
  }
}
