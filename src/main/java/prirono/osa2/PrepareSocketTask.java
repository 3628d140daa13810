package prirono.osa2;

import prirono.ConnectingStream;
import prirono.SocketHandler;
import prirono.util.OctoBuffer;

/**
 * Runs when the prepare connection completes. On a connected stream it writes the prepared HTTP
 * request (PrepareSocketWriter), then reads and discards the answer until the end of stream
 * (PrepareSocketReader), and logs when the socket closes (PrepareSocketCloser). A connection that
 * failed is only logged: prepare is a hint to the client, nothing waits for it.
 */
public class PrepareSocketTask implements Runnable
{
  final OctoSystemBase system;
  private final ConnectingStream connecting;
  private final OctoBuffer request;

  PrepareSocketTask( OctoSystemBase system, ConnectingStream connecting, OctoBuffer request )
  {
    this.system = system;
    this.connecting = connecting;
    this.request = request;
  }

  @Override
  public void run()
  {
    if ( !connecting.isConnected() )
    {
      OctoSystemBase.log( "Prepare socket could not connect.", 15, "josa2" );
      return;
    }
    SocketHandler sock = connecting.getConnection();
    OctoSystemBase.log( "Prepare socket connected: " + sock.describe(), 15, "josa2" );
    // Set by the writer once the whole request is out; the reader waits for it.
    boolean[] finished = new boolean[ 1 ];
    sock.addListener( new PrepareSocketCloser( this, sock ) );
    sock.addReadHandler( new PrepareSocketReader( this, finished, sock ) );
    sock.setWriteHandler( new PrepareSocketWriter( this, request, sock, finished ) );
  }
}
