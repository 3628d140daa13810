/*
 * Completion of the pull (open) operation of a PullSession2. A pull that did not succeed fails the
 * session through handleError. An open pull either waits for auth (when an open request is set,
 * setAuthInfo then sends the auth and clears the wait) or sends the auth options already stored;
 * then play is tried.
 */
package prirono.osa2;

public class StreamCheckTask implements Runnable
{
  final PullSession2 session;

  StreamCheckTask( PullSession2 session )
  {
    this.session = session;
  }

  @Override
  public void run()
  {
    PullSession pull = session.pull;
    if ( !pull.isSucceeded() )
    {
      OctoSystemBase.log( session + "Pull session ended without getting open.", 15, session.logTag );
      PullSession2.handleErrorFor( session, pull );
      return;
    }
    OctoSystemBase.log( session + "Pull session is open, authid: " + pull.getAuthId(), 15,
                        session.logTag );
    if ( session.openSession != null )
      PullSession2.setWaitingForAuth( session, true );
    else
      PullSession2.sendAuthOptionsFor( session );
    PullSession2.tryPlayFor( session );
  }
}
