/*
 * Play callback a PullStreamPlayer gives each new pull session: the pull session runs it when it
 * tried to play without starting a play session. Startup is over then, so the player's startup
 * progress is ended.
 */
package prirono.osa2;

public class PullSessionHook implements Runnable
{
  final PullStreamPlayer player;

  PullSessionHook( PullStreamPlayer player )
  {
    this.player = player;
  }

  @Override
  public void run()
  {
    player.log( "Pull session did not start a play session (have play session: "
                + ( PullStreamPlayer.getPlaySession( player ) != null ) + ").", 15, player.logTag );
    player.clearProgress();
  }
}
