/*
 * Client-side pull session for one stream. It runs a PullSession operation to open the stream,
 * answers server XML commands about player types and player validation, and starts playback once
 * the session is open. Options from the listener, the octolink and the source are fed to the pull
 * before it is scheduled. Control converges on tryPlay, which setPlaying, setAuthInfo and helper
 * tasks (through the static access points) all reach. tryPlay starts something only when isOpen
 * holds: the session runs, the pull succeeded and no auth is awaited. Failures of helper
 * operations go through handleError into the base session's fail paths.
 */
package prirono.osa2;

import prirono.AbstractSession;
import prirono.OpenRequest;
import prirono.client.MessageHandler;
import prirono.client.ProtocolHandler;
import prirono.Operation;
import prirono.Stallable;
import prirono.TaskScheduler;
import prirono.client.CommandSession;
import prirono.client.ProtocolConstants;
import prirono.client.problem.Problem;
import prirono.client.problem.ProblemFactory;
import prirono.collect.util.HashMap;
import prirono.collect.util.MapCollection;
import prirono.osa2.listeners.MediaPlaybackCallback;
import prirono.util.StringMisc;
import prirono.util.xml.XmlNode;

public final class PullSession2 extends BaseSession
  implements CommandSession,
  ProtocolConstants
{
  /**
   * Stream URL built from the stream id with no options; it names the pull operation and appears
   * in toString, which prefixes log lines.
   */
  private final String sessionName;
  protected final PullSession pull;
  protected final SourceInfo playback;
  private String authInfo;
  private String authHash;
  /**
   * Play session waiting to be started; tryPlay attaches it to this session and schedules it once
   * the session is open.
   */
  private PlaySession playing;
  public boolean playRequested;
  public boolean autoStart;
  public OpenRequest openSession;
  /**
   * While true, isOpen reports false and tryPlay starts nothing; setAuthInfo clears it, and helper
   * tasks set it through setWaitingForAuth.
   */
  private boolean waitingForAuth;
  public boolean ended;
  /** Set when the player has a time info listener: its plays ask the client to send the time. */
  public boolean timeInfoEnabled;
  /** Set when the player has a metadata listener: its plays hand the client's umeta messages on. */
  public boolean uMetaDataEnabled;
  public Runnable playCallback;
  /**
   * Player types keyed by name, used to answer reqplayertype and to resolve the name the server
   * sends in selplayertype.
   */
  private final HashMap playerTypes;
  private final PlayerEventListener validator;
  private int sequence;

  protected PullSession2( Stallable stallable,
                          prirono.client.XmlSessionTarget target,
                          PlayerEventListener listener, String streamId,
                          String auth, PlayerType[] playerTypes, String octolink,
                          MapCollection linkOptions, HashMap source,
                          int index )
  {
    super( streamId, stallable, target,
           listener.getName() + "-pull-" + index );
    this.playRequested = false;
    this.autoStart = false;
    this.openSession = null;
    this.waitingForAuth = false;
    this.ended = false;
    this.playCallback = null;
    this.playerTypes = new HashMap();
    this.sequence = 0;
    this.validator = listener;
    this.sessionName = buildUrl( streamId, null );
    this.pull = new PullSession( this, this.sessionName, auth, octolink );
    this.pull.addOptions( listener.getOptions() );
    this.pull.addOptions( linkOptions );
    this.pull.addOptions( source );
    addTask( this.pull );
    this.playback = new SourceInfo( this, listener, listener, listener );
    // Types are indexed by their name field, so the server's selplayertype reply can be looked up
    // directly by that name.
    for ( int i = 0; i < playerTypes.length; ++i )
      this.playerTypes.put( playerTypes[ i ].name, playerTypes[ i ] );
  }


  /**
   * Pre-increments, so the first call returns 1, the next 2, and so on.
   */
  protected int nextSequence()
  {
    ++this.sequence;
    return this.sequence;
  }


  /**
   * The duration is given to the listener before the URL, start position and playback callback are
   * passed on.
   */
  protected void requestSeek( String url, long duration,
                              long position, MediaPlaybackCallback onPlay )
  {
    this.validator.gotNewOnDemandStreamDuration( duration );
    this.validator.gotUrl( url, position, onPlay );
  }


  /**
   * Sends one playertype command whose attributes are the merged describe() output of every
   * registered type. When no type is registered, nothing is sent at all.
   */
  private void sendPlayerTypes()
  {
    if ( !this.playerTypes.isEmpty() )
    {
      XmlNode node = new XmlNode( "e" ).setAttribute( "cmd", "playertype" );
      for ( Object o : this.playerTypes.values() )
        node.addAttributes( ( (PlayerType) o ).describe() );
      sendNode( node );
    }
  }


  @Override
  protected void handleCommand( XmlNode node )
  {
    // A missing cmd attribute becomes the empty string, which matches no branch and is therefore
    // forwarded to onCommand.
    String cmd = node.getAttribute( "cmd", "" );
    if ( cmd.equals( "reqplayertype" ) )
    {
      sendPlayerTypes();
      return;
    }
    if ( cmd.equals( "selplayertype" ) )
    {
      String type = node.getAttribute( "player", null );
      PlayerType player = (PlayerType) this.playerTypes.get( type );
      // An unknown or absent player name fails the whole session, and the problem text lists the
      // names that are known.
      if ( player == null )
      {
        fail( ProblemFactory.unsupportedProtocol( "Cmd selplayertype reported player value "
                                                  + type + ". We know only "
                                                  + StringMisc.formatCollection( this.playerTypes.keys() ) ) );
        return;
      }
      // Each capability flag is true only when its attribute equals true, ignoring case; a missing
      // attribute counts as false.
      this.playback.setPlayerInfo( player,
                                   node.getAttribute( "nativeseek", "false" )
                                     .equalsIgnoreCase( "true" ),
                                   node.getAttribute( "osaseek", "false" )
                                     .equalsIgnoreCase( "true" ),
                                   node.getAttribute( "cuepoints", "false" )
                                     .equalsIgnoreCase( "true" ) );
      return;
    }
    if ( cmd.equals( "reqvalidateplayer" ) )
    {
      String tid = node.getAttribute( "tid", null );
      String nonce = node.getAttribute( "nonce", null );
      // Both tid and nonce are required; if either is missing, the session fails instead of
      // replying.
      if ( tid == null
           || nonce == null )
      {
        fail( ProblemFactory.unsupportedProtocol( "Cmd reqvalidateplayer is missing required attribute."
                                                  + " tid: " + tid
                                                  + ", nonce:" + nonce ) );
        return;
      }
      // The reply echoes the server's tid and carries the listener's validation method name and
      // its signature of the nonce.
      XmlNode reply = new XmlNode( "e" ).setAttribute( "cmd",
                                                       "dovalidateplayer" );
      reply.setAttribute( "tid", tid );
      reply.setAttribute( "method", this.validator.getValidationMethod() );
      reply.setAttribute( "value", this.validator.signNonce( nonce ) );
      sendNode( reply );
      // no return here: the command is also handed to the listener below
    }
    // playerreq goes only to onPlayerRequest. Every other command reaches onCommand, including
    // reqvalidateplayer after its reply has been sent.
    if ( cmd.equals( "playerreq" ) )
    {
      this.validator.onPlayerRequest();
      return;
    }
    this.validator.onCommand( cmd, node );
  }


  @Override
  protected void startSession()
  {
    OctoSystemBase.log( this + "Starting pull session", 15, logTag );
    // StreamCheckTask is attached as the completion before start(), so it is already in place when
    // the pull finishes.
    this.pull.onComplete( new StreamCheckTask( this ) );
    this.pull.start();
  }


  private void sendAuthOptions()
  {
    // Auth is sent only once both the info and the hash are known; otherwise this is a no-op and
    // the stored values wait for a later call.
    if ( this.authHash == null
         || this.authInfo == null )
      return;
    XmlNode node = new XmlNode( "e" );
    node.setAttribute( "cmd", "setoptions" );
    node.setAttribute( "authinfo", this.authInfo );
    node.setAttribute( "authhash", this.authHash );
    sendNode( node );
  }


  private void beginPlayback()
  {
    // Schedules the playback source with PlaybackStartedTask attached to it.
    addTask( this.playback, new PlaybackStartedTask( this ) );
  }


  /**
   * Decides what to start. A pending play session is attached and scheduled, and the playback
   * source is started if it has not been. Without one, a play request on an open session starts
   * playback and runs playCallback. Otherwise the method only logs why and runs playCallback. The
   * first branch never runs playCallback.
   */
  private void tryPlay()
  {
    // flushPending runs first on every path, whether or not anything gets started.
    flushPending();
    if ( isOpen()
         && this.playing != null
         && !this.playing.isStarted() )
    {
      this.playing.setPullSession( this );
      addTask( (TaskScheduler) this.playing );
      // This guard keeps the playback source from being scheduled twice when several play sessions
      // are set in turn.
      if ( !this.playback.isStarted() )
        beginPlayback();
    }
    else if ( isOpen()
              && this.playRequested
              && !this.playback.isStarted() )
    {
      beginPlayback();
      if ( this.playCallback != null )
        this.playCallback.run();
    }
    else
    {
      String toPlay = "toPlay==null: " + ( this.playing == null );
      String info = "pull.isRunning():" + isRunning() + ", isOpen:" + this.pull.isFinished()
             + ", waitingForAuthOld:" + this.waitingForAuth;
      OctoSystemBase.log( "No need to play since: " + info + ", "
                          + ( this.playing != null
                              ? toPlay + ", playing.isStarted(): " + this.playing.isStarted()
                              : toPlay ), 15,
                          logTag );
      if ( this.playCallback != null )
        this.playCallback.run();
    }
  }


  @Override
  public boolean isOpen()
  {
    // All three must hold, so a session still waiting for auth counts as not open even after the
    // pull has succeeded.
    return isRunning() && this.pull.isSucceeded()
      && !this.waitingForAuth;
  }


  /**
   * Works in two modes. With openSession set, a call made while the pull is still running is
   * ignored and the values are not stored. After the pull ends, the values are stored and sent,
   * the auth wait is cleared and play is retried. Without openSession, the values are always
   * stored but are sent only if the pull already succeeded. Otherwise they wait for
   * sendAuthOptionsFor.
   */
  public void setAuthInfo( String authInfo, String authHash )
  {
    if ( this.openSession != null )
    {
      if ( this.pull.isRunning() )
      {
        OctoSystemBase.log( "Someone is asking us to set auth info, but we are still waiting for isopen. ",
                            15, logTag );
        return;
      }
      this.authHash = authHash;
      this.authInfo = authInfo;
      sendAuthOptions();
      this.waitingForAuth = false;
      tryPlay();
    }
    else
    {
      this.authHash = authHash;
      this.authInfo = authInfo;
      if ( this.pull.isSucceeded() )
      {
        OctoSystemBase.log( "Someone is asked us to (re-)set auth after session is open - we do that. ",
                            15, logTag );
        sendAuthOptions();
      }
    }
  }

  /**
   * Compares by identity, so only the exact session passed to setPlaying matches.
   */
  protected boolean isCurrentPlaying( PlaySession session )
  {
    return this.playing == session;
  }


  /**
   * Replaces the pending session and retries play. Passing null leaves tryPlay only its
   * play-request branch or its log branch.
   */
  public void setPlaying( PlaySession playing )
  {
    this.playing = playing;
    tryPlay();
  }


  /**
   * Acts only on operations that have finished without success; running or successful ones are
   * ignored. A Problem failure is passed through as is, and any other failure is wrapped with code
   * 40099.
   */
  private void handleError( Operation operation )
  {
    if ( !operation.isSucceeded() && operation.isFinished() )
    {
      if ( operation.getFailure() instanceof Problem )
        fail( (Problem) operation.getFailure() );
      else
        failWithCode( 40099, operation.getFailure() );
    }
  }


  // Access points for the session's helper tasks
  static void sendAuthOptionsFor( PullSession2 session )
  {
    session.sendAuthOptions();
  }


  static void tryPlayFor( PullSession2 session )
  {
    session.tryPlay();
  }


  static void handleErrorFor( PullSession2 session, Operation operation )
  {
    session.handleError( operation );
  }


  static PlayerEventListener validatorOf( PullSession2 session )
  {
    return session.validator;
  }


  /**
   * Helper tasks set this to hold playback back until setAuthInfo clears it.
   */
  static void setWaitingForAuth( PullSession2 session, boolean waiting )
  {
    session.waitingForAuth = waiting;
  }


  static void sendPlayerTypesFor( PullSession2 session )
  {
    session.sendPlayerTypes();
  }


  /**
   * Sends a command of this session to the client.
   */
  protected void sendXml( XmlNode node )
  {
    sendNode( node );
  }


  /**
   * Lets a child session (play session, source info) receive the client's messages of this
   * session until it closes. The returned task is this session, which the child links to.
   */
  protected TaskScheduler openFor( final MessageHandler child, boolean intercept )
  {
    Runnable receiver = createReceiver( new ProtocolHandler()
    {
      @Override
      public void handle( XmlNode xml )
      {
        child.handleMessage( xml );
      }
    }, intercept );
    if ( child instanceof AbstractSession )
      ( (AbstractSession) child ).addCloseListener( receiver );
    return this;
  }


  @Override
  public String toString()
  {
    // Used as the log prefix in startSession.
    return "PullSes(" + this.sessionName + ") ";
  }
}
