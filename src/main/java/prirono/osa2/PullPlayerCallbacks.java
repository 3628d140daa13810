/*
 * The client callbacks object of a PullStreamPlayer. ClientCallbacks declares no events, so it only
 * ties the callbacks to their player.
 */
package prirono.osa2;

import prirono.ClientCallbacks;

public class PullPlayerCallbacks implements ClientCallbacks
{
  final PullStreamPlayer player;

  PullPlayerCallbacks( PullStreamPlayer player )
  {
    this.player = player;
  }

  @Override
  public String toString()
  {
    return "callbacks of " + player.playerName;
  }
}
