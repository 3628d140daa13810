/*
 * The open command of a PullSession, queued on the owning PullSession2's executor. It is sent, with
 * the session's extra attributes, only if the pull has not ended while it waited.
 */
package prirono.osa2;

import prirono.util.xml.XmlNode;

public class PullOpenRequest implements Runnable
{
  final PullSession pull;
  private final XmlNode command;

  PullOpenRequest( PullSession pull, XmlNode command )
  {
    this.pull = pull;
    this.command = command;
  }

  @Override
  public void run()
  {
    PullSession2 owner = PullSession.getOwner( pull );
    if ( pull.isFinished() )
    {
      SessionLog.log( "Pull session ended before its open request was sent.", 15, owner.logTag );
      return;
    }
    owner.sendWithAttributes( command );
  }
}
