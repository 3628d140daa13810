/*
 * Close listener of a stream session (player or pusher): ends any pending progress report, marks
 * the owner closed (status 5) and tells the problem listener why the session ended, unless the
 * user stopped it.
 */
package prirono.osa2;

import prirono.client.problem.Problem;

public class StreamCloseTask implements Runnable
{
  final StreamSessionBase session;

  StreamCloseTask( StreamSessionBase session )
  {
    this.session = session;
  }

  @Override
  public void run()
  {
    Problem problem = Problem.fromSession( session );
    OctoSystemBase.log( "Stream session " + session.label + " closed with problem " + problem, 15,
                        session.logTag );
    session.clearProgress();
    StreamSessionBase.getOwner( session ).updateStatus( (byte) 5 );
    if ( problem != null && !problem.hasItem( "userstop" ) )
      session.notifyProblem( problem );
  }
}
