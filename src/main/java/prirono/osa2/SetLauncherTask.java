/*
 * Queued by OctoSystem.setLauncher: hands the launcher to the system, which opens the connection
 * to the client with it (a null launcher is reported by the system as an internal error).
 */
package prirono.osa2;

import prirono.osa2.listeners.PrironoLauncher;

public class SetLauncherTask implements Runnable
{
  final OctoSystem owner;
  private final PrironoLauncher launcher;

  SetLauncherTask( OctoSystem owner, PrironoLauncher launcher )
  {
    this.owner = owner;
    this.launcher = launcher;
  }

  @Override
  public void run()
  {
    owner.system.open( launcher );
  }
}
