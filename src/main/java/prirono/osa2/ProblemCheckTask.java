/*
 * Completion of the push (open) operation of a PushSession2. When the push opened, pending work is
 * flushed (which also records the session's start time); otherwise the session shuts down with the
 * push's problem, or with code 40099 and the push's shutdown data when it had no problem.
 */
package prirono.osa2;

import prirono.client.problem.Problem;

public class ProblemCheckTask implements Runnable
{
  final PushSession2 session;

  ProblemCheckTask( PushSession2 session )
  {
    this.session = session;
  }

  @Override
  public void run()
  {
    PushSession runner = PushSession2.pushRunnerOf( session );
    if ( runner.isSucceeded() )
    {
      OctoSystemBase.log( session + "Push session is open.", 15, session.logTag );
      session.flushPending();
      return;
    }
    Problem problem = Problem.fromSession( runner );
    OctoSystemBase.log( session + "Push session did not open: " + problem, 15, session.logTag );
    if ( problem != null )
      PushSession2.handleShutdownFor( session, problem );
    else
      PushSession2.failWithCodeFor( session, 40099, runner.getShutdownData() );
  }
}
