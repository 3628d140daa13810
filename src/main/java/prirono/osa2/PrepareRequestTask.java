/*
 * Queued by OctoSystem.prepare: lets the system send its one-off prepare request for the given
 * host, port, time and path on the system's scheduler.
 */
package prirono.osa2;

public class PrepareRequestTask implements Runnable
{
  final OctoSystem owner;
  private final String host;
  private final int port;
  private final long time;
  private final String path;

  PrepareRequestTask( OctoSystem owner, String host, int port, long time, String path )
  {
    this.owner = owner;
    this.host = host;
    this.port = port;
    this.time = time;
    this.path = path;
  }

  @Override
  public void run()
  {
    owner.system.prepare( host, port, time, path );
  }
}
