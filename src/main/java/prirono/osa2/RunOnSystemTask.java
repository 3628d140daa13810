/*
 * Queued by OctoSystem.runTask: runs the caller's task on the system's scheduler.
 */
package prirono.osa2;

public class RunOnSystemTask implements Runnable
{
  final OctoSystem owner;
  private final Runnable task;

  RunOnSystemTask( OctoSystem owner, Runnable task )
  {
    this.owner = owner;
    this.task = task;
  }

  @Override
  public void run()
  {
    if ( task != null )
      task.run();
  }
}
