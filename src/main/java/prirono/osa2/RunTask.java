/*
 * Completion of the status probe started by PushSession2.connectAndPush: runs the caller's onDone
 * task once the probe has ended.
 */
package prirono.osa2;

public class RunTask implements Runnable
{
  final PushSession2 session;
  private final Runnable task;

  RunTask( PushSession2 session, Runnable task )
  {
    this.session = session;
    this.task = task;
  }

  @Override
  public void run()
  {
    OctoSystemBase.log( session + "Status probe done.", 15, session.logTag );
    if ( task != null )
      task.run();
  }
}
