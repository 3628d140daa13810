package prirono.osa2;

import prirono.util.xml.XmlNode;

public class PushNodeTask implements Runnable
{
  final PushSession owner;
  private final XmlNode node;

  PushNodeTask( PushSession owner, XmlNode node )
  {
    this.owner = owner;
    this.node = node;
  }


  @Override
  public void run()
  {
    if ( owner.isFinished() )
      return;
    PushSession.getSession( this.owner ).handle( this.node );
  }
}
