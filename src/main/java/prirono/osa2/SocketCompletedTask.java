/*
 * Close listener that OctoSystemBase.open puts on its ConnectionManager. When the manager ends
 * while the system still runs (it gave up reconnecting, the client denied the handshake, or the
 * address was bad), the problem it ended with goes to the system's problem listener. The system
 * stays up, so a later open makes a new manager. When the system itself is stopping, the manager
 * ends with it and nothing is reported.
 */
package prirono.osa2;

import prirono.client.problem.Problem;

public class SocketCompletedTask implements Runnable
{
  final OctoSystemBase system;
  private final ConnectionManager manager;

  SocketCompletedTask( OctoSystemBase system, ConnectionManager manager )
  {
    this.system = system;
    this.manager = manager;
  }

  @Override
  public void run()
  {
    Problem problem = Problem.fromSession( manager );
    OctoSystemBase.log( "Connection to the client completed (denied: " + manager.isDenied()
                        + ") with problem " + problem, 15, OctoSystemBase.getLogTag( system ) );
    if ( system.isStopped() )
      return;
    system.reportProblem( problem, false );
  }
}
