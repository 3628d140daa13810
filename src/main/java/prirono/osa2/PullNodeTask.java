/*
 * Queued runnable that passes one XML node to the pull session's owner, or drops the node once
 * that pull session has finished.
 */
package prirono.osa2;

import prirono.util.xml.XmlNode;

public class PullNodeTask implements Runnable
{
  final PullSession owner;
  private final XmlNode node;

  PullNodeTask( PullSession owner, XmlNode node )
  {
    this.owner = owner;
    this.node = node;
  }


  @Override
  public void run()
  {
    if ( owner.isFinished() )
      return;
    PullSession.getOwner( owner ).handle( node );
  }
}
