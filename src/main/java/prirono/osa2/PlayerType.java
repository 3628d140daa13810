package prirono.osa2;

import prirono.collect.util.HashMap;
import prirono.collect.util.MapCollection;

/**
 * A player type the pull session offers the client (playertype command) and that the client
 * selects by name (selplayertype). Its name is the player type of the player info.
 */
public class PlayerType extends PlayerInfo
{
  public final String name;

  public PlayerType( String instanceId, String playerType, String version, String provider,
                     boolean allowTk, boolean allowOvercast )
  {
    super( instanceId, playerType, version, provider, allowTk, allowOvercast );
    this.name = playerType;
  }

  /**
   * The attributes this type adds to the playertype command: its name with its version, so the
   * attributes of several types merge without clashing.
   */
  public MapCollection describe()
  {
    HashMap attributes = new HashMap();
    attributes.put( name, version == null ? "" : version );
    return attributes;
  }
}
