/*
 * Start callback a PullStreamPlayer gives its play sessions (copies keep it): run just before the
 * play command is sent, it ends the player's startup progress.
 */
package prirono.osa2;

public class PlaySessionHook implements Runnable
{
  final PullStreamPlayer player;

  PlaySessionHook( PullStreamPlayer player )
  {
    this.player = player;
  }

  @Override
  public void run()
  {
    player.log( "Play session is starting.", 15, player.logTag );
    player.clearProgress();
  }
}
