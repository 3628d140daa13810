/*
 * Made by BaseSession.createReceiver for a sub-session (open, probe) that registered a protocol
 * handler on the session. Running it takes that handler off again: an intercepting handler stops
 * taking all input (only if it is still the one installed), a listening one is removed from the handler
 * set; messages then go back to the session's own command handling.
 */
package prirono.osa2;

import prirono.client.ProtocolHandler;

public class XmlReceiver implements Runnable
{
  final BaseSession session;
  private final boolean intercepting;
  private final ProtocolHandler handler;

  XmlReceiver( BaseSession session, boolean intercepting, ProtocolHandler handler )
  {
    this.session = session;
    this.intercepting = intercepting;
    this.handler = handler;
  }

  @Override
  public void run()
  {
    if ( intercepting )
    {
      if ( BaseSession.getHandler( session ) == handler )
      {
        SessionLog.log( "XmlReceiver stops taking all input.", 15, session.logTag );
        BaseSession.setHandler( session, null );
      }
    }
    else
      BaseSession.getHandlers( session ).remove( handler );
  }
}
