/*
 * Completion of a play session of a PullStreamPlayer. Sessions that were replaced, or ended without
 * a problem or by the user, are only logged. A play session that failed while its pull session
 * still runs has its problem passed to the player's problem listener; when the pull session went
 * down too, the stream session recovers by itself and nothing is reported here.
 */
package prirono.osa2;

import prirono.client.problem.Problem;

public class PlaySessionDone implements Runnable
{
  final PullStreamPlayer player;
  private final PlaySession session;

  PlaySessionDone( PullStreamPlayer player, PlaySession session )
  {
    this.player = player;
    this.session = session;
  }

  @Override
  public void run()
  {
    Problem problem = Problem.fromSession( session );
    if ( PullStreamPlayer.getPlaySession( player ) != session )
    {
      player.log( "An old play session ended with problem " + problem, 15, player.logTag );
      return;
    }
    player.log( "Play session ended with problem " + problem, 15, player.logTag );
    if ( problem == null || problem.hasItem( "userstop" ) )
      return;
    PullSession2 pull = PlaySession.getPullSession( session );
    if ( pull != null && pull.isRunning() )
      player.notifyProblem( problem );
  }
}
