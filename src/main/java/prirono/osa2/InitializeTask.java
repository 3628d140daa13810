package prirono.osa2;

public class InitializeTask implements Runnable
{
  final PlayerCore owner;
  private final boolean getInfo;

  InitializeTask( PlayerCore owner, boolean getInfo )
  {
    this.owner = owner;
    this.getInfo = getInfo;
  }


  @Override
  public void run()
  {
    PlayerCore.playerOf( this.owner ).log( "User called initialize. with getInfo: "
                                           + this.getInfo, 15,
                                           PlayerCore.nameOf( this.owner ) );
    PlayerCore.playerOf( this.owner ).autoStart = this.getInfo;
    PlayerCore.playerOf( this.owner ).initialize();
  }
}
