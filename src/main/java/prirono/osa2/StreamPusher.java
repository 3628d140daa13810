package prirono.osa2;

import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.PushStatusListener;

/**
 * The user side of one stream pusher: pushes the stream named by the octolink from the given url
 * (the particle), with the bridge secret. Calls are queued on the system's scheduler.
 */
public final class StreamPusher extends StreamSuperClass
{
  private final PushStreamPlayer pusher;

  public StreamPusher( String octolink, String particle, String bridge, OctoSystem system )
  {
    super( system );
    this.pusher = new PushStreamPlayer( system.system, octolink, particle, bridge, this );
  }

  @Override
  StreamSessionBase getPlayer()
  {
    return pusher;
  }

  public void setProblemListener( ProblemListener listener )
  {
    run( new SetProblemListenerTask( this, listener ) );
  }

  /**
   * Starts the push session.
   */
  public void initialize()
  {
    run( new Runnable()
    {
      @Override
      public void run()
      {
        pusher.start();
      }
    } );
  }

  public void requestStatus( final PushStatusListener listener )
  {
    run( new Runnable()
    {
      @Override
      public void run()
      {
        pusher.reportPushStatus( listener );
      }
    } );
  }

  @Override
  public String toString()
  {
    return "StreamPusher(" + pusher.streamName + ")";
  }
}
