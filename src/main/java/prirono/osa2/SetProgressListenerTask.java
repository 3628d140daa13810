/*
 * Queued by OctoSystem.setProgressListener: stores the listener on the system. A connection manager
 * made later by open copies it; one that already exists keeps the listener it was given.
 */
package prirono.osa2;

import prirono.osa2.listeners.ProgressListener;

public class SetProgressListenerTask implements Runnable
{
  final OctoSystem owner;
  private final ProgressListener listener;

  SetProgressListenerTask( OctoSystem owner, ProgressListener listener )
  {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void run()
  {
    OctoSystemBase.log( "setProgressListener called", 15, OctoSystemBase.getLogTag( owner.system ) );
    owner.system.progressListener = listener;
  }
}
