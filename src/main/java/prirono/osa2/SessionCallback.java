/*
 * First sink of the socket session that ConnectTask2 opens to the client: it takes the reply to
 * the prirono-connect handshake and hands it to the ConnectionManager, which on an accept makes the
 * client session the socket's sink in its place.
 */
package prirono.osa2;

import prirono.client.XmlNodeSink;
import prirono.util.xml.XmlNode;

public class SessionCallback implements XmlNodeSink
{
  final ConnectTask2 task;

  SessionCallback( ConnectTask2 task )
  {
    this.task = task;
  }

  @Override
  public void handleNode( XmlNode node )
  {
    ConnectionManager manager = ConnectTask2.getSession( task );
    if ( manager.isStopped() )
    {
      OctoSystemBase.log( "Got " + node.getName() + " after the connection manager ended.", 15, "scon" );
      return;
    }
    OctoSystemBase.log( "Got handshake reply " + node.getName(), 15, "scon" );
    ConnectionManager.handleHandshakeReplyOf( manager, node );
  }
}
