/*
 * Close listener that StreamSessionBase.installSession puts on each pull session. When the current
 * pull session of a still running stream session closes, a new one is scheduled (at most one every
 * 10 seconds); a pull session that was already replaced is only logged.
 */
package prirono.osa2;

import prirono.client.problem.Problem;

public class PullSessionClosedTask implements Runnable
{
  final StreamSessionBase owner;
  private final PullSession session;

  PullSessionClosedTask( StreamSessionBase owner, PullSession session )
  {
    this.owner = owner;
    this.session = session;
  }

  @Override
  public void run()
  {
    OctoSystemBase.log( "Pull session closed with problem " + Problem.fromSession( session ), 15,
                        owner.logTag );
    if ( owner.isStopped() )
      return;
    if ( owner.getSession() != session )
    {
      OctoSystemBase.log( "The closed pull session is not the current one, nothing to do.", 15,
                          owner.logTag );
      return;
    }
    owner.scheduleNewSession();
  }
}
