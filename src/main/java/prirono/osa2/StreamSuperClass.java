package prirono.osa2;

import prirono.osa2.listeners.StatusChangedListener;

/**
 * User side handle of a stream session (a player or a pusher). It keeps the status byte the
 * session reports through updateStatus and tells the status listener of each change. Work on the
 * session itself is queued on the system's scheduler with run.
 */
public abstract class StreamSuperClass
{
  protected final OctoSystem system;
  private byte status = 0;
  private StatusChangedListener statusListener;

  protected StreamSuperClass( OctoSystem system )
  {
    this.system = system;
  }

  /**
   * The stream session behind this handle.
   */
  abstract StreamSessionBase getPlayer();

  /**
   * Called by the session (on the system thread) when its status changes; only a real change
   * reaches the listener.
   */
  void updateStatus( byte newStatus )
  {
    StatusChangedListener listener;
    synchronized ( this )
    {
      if ( status == newStatus )
        return;
      status = newStatus;
      listener = statusListener;
    }
    if ( listener != null )
      listener.statusChanged( newStatus );
  }

  public final synchronized byte getStatus()
  {
    return status;
  }

  public final void setStatus( byte newStatus )
  {
    updateStatus( newStatus );
  }

  public final synchronized void setStatusChangedListener( StatusChangedListener listener )
  {
    statusListener = listener;
  }

  /**
   * Asks the session to close; the callback runs once it has closed.
   */
  public final void close( Runnable callback )
  {
    run( new CloseTask( this, callback ) );
  }

  protected final void run( Runnable task )
  {
    system.system.scheduler.execute( task );
  }
}
