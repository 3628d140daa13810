/*
 * Deferred runnable that, when run, logs the requested on-demand time and asks the owner's player
 * to play from that position using mode byte 4.
 */
package prirono.osa2;

public class PlayOndemandTimeTask implements Runnable
{
  final PlayerCore owner;
  private final long time;

  PlayOndemandTimeTask( PlayerCore owner, long time )
  {
    this.owner = owner;
    this.time = time;
  }


  @Override
  public void run()
  {
    PlayerCore.playerOf( owner ).log( "playOndemandTimePosition(" + time + ") called", 15,
                                      PlayerCore.nameOf( owner ) );
    PlayerCore.playerOf( owner ).startPlay( (byte) 4, time );
  }
}
