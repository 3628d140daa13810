/*
 * The first receiver of every osa2 BaseSession: when run it starts the session's protocol
 * (startSession: the pull or push open operation), unless the session has already ended.
 */
package prirono.osa2;

public class SessionStarter implements Runnable
{
  final BaseSession session;

  SessionStarter( BaseSession session )
  {
    this.session = session;
  }

  @Override
  public void run()
  {
    if ( session.isStopped() )
    {
      SessionLog.log( session + "Session ended before it was started.", 15, session.logTag );
      return;
    }
    session.startSession();
  }
}
