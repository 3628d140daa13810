/*
 * Queued by OctoSystem.addPlayer: registers a media player (instance id, stream, version, provider
 * and its two flags) with the system on the system's scheduler.
 */
package prirono.osa2;

public class AddPlayerTask implements Runnable
{
  final OctoSystem owner;
  private final String instanceId;
  private final String stream;
  private final String version;
  private final String provider;
  private final boolean allowTk;
  private final boolean allowOvercast;

  AddPlayerTask( OctoSystem owner, String instanceId, String stream, String version,
                 String provider, boolean allowTk, boolean allowOvercast )
  {
    this.owner = owner;
    this.instanceId = instanceId;
    this.stream = stream;
    this.version = version;
    this.provider = provider;
    this.allowTk = allowTk;
    this.allowOvercast = allowOvercast;
  }

  @Override
  public void run()
  {
    owner.system.addPlayer( instanceId, stream, version, provider, allowTk, allowOvercast );
  }
}
