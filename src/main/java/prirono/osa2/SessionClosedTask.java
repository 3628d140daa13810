/*
 * Close listener that OctoSystemBase.registerSession puts on each stream session: once the session
 * has closed it is taken out of the system's session set, so openSystem no longer hands it a new
 * target.
 */
package prirono.osa2;

public class SessionClosedTask implements Runnable
{
  final OctoSystemBase system;
  private final StreamSessionBase session;

  SessionClosedTask( OctoSystemBase system, StreamSessionBase session )
  {
    this.system = system;
    this.session = session;
  }

  @Override
  public void run()
  {
    OctoSystemBase.log( "Stream session " + session.label + " closed, unregistering it.", 15,
                        OctoSystemBase.getLogTag( system ) );
    OctoSystemBase.getSessions( system ).remove( session );
  }
}
