/*
 * The delayed step of StreamSessionBase.scheduleNewSession: when the wait is over it makes the new
 * session, unless the stream session can no longer start one (closed, or the current session came
 * back meanwhile).
 */
package prirono.osa2;

public class ScheduleSessionTask implements Runnable
{
  final StreamSessionBase session;

  ScheduleSessionTask( StreamSessionBase session )
  {
    this.session = session;
  }

  @Override
  public void run()
  {
    if ( !StreamSessionBase.canStartSessionOf( session ) )
    {
      OctoSystemBase.log( "Scheduled new session is not needed any more.", 15, session.logTag );
      return;
    }
    OctoSystemBase.log( "Making the scheduled new session.", 15, session.logTag );
    session.makeNewSession();
  }
}
