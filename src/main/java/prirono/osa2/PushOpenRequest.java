/*
 * The open command of a PushSession, queued on the owning PushSession2's executor. It is sent, with
 * the session's extra attributes, only if the push has not ended while it waited.
 */
package prirono.osa2;

import prirono.util.xml.XmlNode;

public class PushOpenRequest implements Runnable
{
  final PushSession push;
  private final XmlNode command;

  PushOpenRequest( PushSession push, XmlNode command )
  {
    this.push = push;
    this.command = command;
  }

  @Override
  public void run()
  {
    PushSession2 owner = PushSession.getSession( push );
    if ( push.isFinished() )
    {
      SessionLog.log( "Push session ended before its open request was sent.", 15, owner.logTag );
      return;
    }
    owner.sendWithAttributes( command );
  }
}
