/*
 * The queue runner of a PlaySession: releases the next pending url when the playback info has
 * resolved or the current url's buffer is done. Nothing is released once the play session has
 * ended.
 */
package prirono.osa2;

public class ReleaseNextUrlTask implements Runnable
{
  final PlaySession owner;

  ReleaseNextUrlTask( PlaySession owner )
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    if ( owner.isShutdown() )
      return;
    PlaySession.runReleaseNext( owner );
  }
}
