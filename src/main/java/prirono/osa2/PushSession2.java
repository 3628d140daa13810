/*
 * Client-side push session for one source. It runs a PushSession operation, counts as open once
 * that operation succeeds, and records the ingest details the server sends. connectAndPush either
 * goes straight to its completion callback or, when open, runs a status probe and calls back after
 * it, stopping any active ingest first. Helper tasks reach private behaviour through the static
 * access points.
 */
package prirono.osa2;

import prirono.ShutdownHandler;
import prirono.ShutdownReason;
import prirono.Stallable;
import prirono.client.CommandSession;
import prirono.client.StatusRegistry;
import prirono.client.problem.Problem;
import prirono.collect.util.MapCollection;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class PushSession2 extends BaseSession
  implements CommandSession
{
  public String streamName2;
  public final String pushId;
  public final String pushUrl;
  public final String pushAuth;
  public final MapCollection ingestCollection;
  private final PushSession pushRunner;
  private ShutdownHandler activeIngest;
  /**
   * Attributes from the most recent ingest command; null until the first one arrives.
   */
  private MapCollection ingestInfo;
  private Runnable onIngestReady;

  public PushSession2( Stallable stallable,
                       prirono.client.XmlSessionTarget target,
                       String sourceId, MapCollection options,
                       String pushUrl, String pushAuth,
                       MapCollection ingestCollection )
  {
    super( sourceId, stallable, target, "push" );
    this.ingestInfo = null;
    this.onIngestReady = null;
    this.pushId = buildUrl( sourceId, options );
    this.pushUrl = pushUrl;
    this.pushAuth = pushAuth;
    this.ingestCollection = ingestCollection;
    this.streamName2 = null;
    this.pushRunner = new PushSession( this );
    addTask( this.pushRunner );
  }


  /**
   * Stores the attributes before running onIngestReady, so the callback sees the new value.
   */
  private void setIngestInfo( MapCollection ingestInfo )
  {
    this.ingestInfo = ingestInfo;
    if ( this.onIngestReady != null )
      this.onIngestReady.run();
  }


  @Override
  public boolean isOpen()
  {
    return isRunning() && this.pushRunner.isSucceeded();
  }


  public void connectAndPush( StatusRegistry statusRegistry, boolean runCompat,
                              String title, Runnable onDone )
  {
    Problem problem = reportProblem( statusRegistry, title );
    // A problem carrying the backend, pmembed and changes items is reported as recreating the
    // session in a different PM. The status is posted with level 2 and onDone runs without any
    // probe.
    if ( problem != null
         && problem.hasItem( "backend" )
         && problem.hasItem( "pmembed" )
         && problem.hasItem( "changes" ) )
    {
      statusRegistry.putStatus(
        title,
        "Preparing to synchronize streams according to configured mbrid.", 2,
        "Recreating session in different PM because of mbrid. problem: "
          + problem.toString() );
      onDone.run();
    }
    else if ( isOpen() )
    {
      // When the session is open, onDone is deferred to the probe's completion through RunTask,
      // and any running ingest is stopped before the probe starts.
      ProbeStatusSession pss = new ProbeStatusSession( this, statusRegistry,
        runCompat,
        title );
      addTask( pss );
      pss.onComplete( new RunTask( this, onDone ) );
      if ( ( this.activeIngest != null )
           && ( this.activeIngest.isRunning() ) )
        this.activeIngest.stop();
      pss.start();
    }
    else
      onDone.run();
  }


  @Override
  protected void startSession()
  {
    OctoSystemBase.log( "Starting push session", 15, logTag );
    // ProblemCheckTask is attached as the completion before start(), so it is in place when the
    // push runner finishes.
    this.pushRunner.onComplete( new ProblemCheckTask( this ) );
    this.pushRunner.start();
  }


  @Override
  protected void handleCommand( XmlNode node )
  {
    // Only ingest commands are handled. Other commands, and ingest commands without an ingest
    // child, are ignored.
    if ( node.getAttribute( "cmd", "" ).equals( "ingest" ) )
    {
      XmlNodeView ingest = node.getChild( "ingest", null );
      if ( ingest != null )
        setIngestInfo( ingest.getAttributes() );
    }
  }


  // Access points for the session's helper tasks
  static boolean handleShutdownFor( PushSession2 session, ShutdownReason reason )
  {
    return session.handleShutdown( reason );
  }


  static PushSession pushRunnerOf( PushSession2 session )
  {
    return session.pushRunner;
  }


  static boolean failWithCodeFor( PushSession2 session, int code, Object cause )
  {
    return session.failWithCode( code, cause );
  }


  @Override
  public String toString()
  {
    return "PushSes(" + this.pushId + ") ";
  }
}
