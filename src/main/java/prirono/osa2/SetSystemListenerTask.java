/*
 * Queued by OctoSystem.setSystemListener: stores the listener that openSystem tells of the
 * connection (onConnect with the auth id). A null listener removes the earlier one.
 */
package prirono.osa2;

import prirono.osa2.listeners.PrironoSystemListener;

public class SetSystemListenerTask implements Runnable
{
  final OctoSystem owner;
  private final PrironoSystemListener listener;

  SetSystemListenerTask( OctoSystem owner, PrironoSystemListener listener )
  {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void run()
  {
    OctoSystemBase.log( "setSystemListener called", 15, OctoSystemBase.getLogTag( owner.system ) );
    owner.system.systemListener = listener;
  }
}
