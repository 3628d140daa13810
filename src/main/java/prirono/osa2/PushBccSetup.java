/*
 * Runs when PushStreamPlayer.reportPushStatus's connectAndPush is done: sums up the statuses
 * gathered under "BCC Setup" (the session's own entry is left out when the probe added others) and
 * gives the listener the level name (error, trouble, starting, ready, ok) and the text.
 */
package prirono.osa2;

import prirono.client.Status;
import prirono.client.StatusRegistry;
import prirono.osa2.listeners.PushStatusListener;

public class PushBccSetup implements Runnable
{
  private static final String KEY = "BCC Setup";

  final PushStreamPlayer player;
  private final StatusRegistry registry;
  private final PushStatusListener listener;

  PushBccSetup( PushStreamPlayer player, StatusRegistry registry, PushStatusListener listener )
  {
    this.player = player;
    this.registry = registry;
    this.listener = listener;
  }

  @Override
  public void run()
  {
    Status status = registry.summarize( KEY, KEY );
    player.log( "Push status: " + status, 15, "stmpu" );
    if ( status == null )
      listener.gotPushStatus( StatusRegistry.levelName( -1 ), "No status available. " );
    else
      listener.gotPushStatus( status.levelName(), status.text == null ? "" : status.text );
  }
}
