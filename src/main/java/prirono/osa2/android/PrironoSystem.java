/*
 * Android-facing wrapper around an OctoSystem. The constructor configures logging, builds a
 * ClientSession and the Stallable that drives the system, and wires in the problem listener. After
 * that, host and port must be set before prepare does anything, and open starts the system with
 * the launcher. It creates stream players and pushers, and can route a list of mirror hosts
 * through local HTTP tunnels whose byte counters it exposes. Closing runs the onClose hook before
 * the system closes.
 */
package prirono.osa2.android;

import prirono.AddressGroup;
import prirono.AddressMapping;
import prirono.ClientSession;
import prirono.HostPort;
import prirono.Log2;
import prirono.LogConfig;
import prirono.NodeReader;
import prirono.PortAllocator;
import prirono.Stallable;
import prirono.collect.util.HashMap;
import prirono.collect.util.MMapIterator;
import prirono.osa2.OctoSystem;
import prirono.osa2.PlayerCore;
import prirono.osa2.StreamPusher;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.PrironoSystemListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;
import prirono.p.ProcessContext;
import prirono.util.CharDecodeException;
import prirono.util.StringMisc;
import prirono.util.xml.XmlNode;

public final class PrironoSystem
{
  public static final String MEDIA_PLAYER_NATIVE = "androidmediaplayer";
  public static final String MEDIA_PLAYER_FLASH =
    "androidflashplayer";
  public static final String MEDIA_PLAYER_VITAMIO =
    "androidvitamioplayer";
  public static final String ANDROID_NEXSTREAMING_PLAYER =
    "androidnexstreamingplayer";
  public static final String ANDROID_AKAMAI_PLAYER = "androidakamaiplayer";
  private final String appValidation;
  private OctoSystem system;
  /**
   * Key/value pairs copied as meta values into every player that createStreamPlayer makes; they
   * must be non-null when a player is created.
   */
  private HashMap options;
  private String host;
  private int port;
  private ProblemListener problemListener;
  /**
   * Supplies the local address mapping for each tunnelled mirror in openHTTPTunnel.
   */
  private final PortAllocator portAllocator =
    new PortAllocator( "127.0.0.1", 9000, 9100 );
  private Runnable onClose;
  private PrironoLauncher launcher;

  /**
   * Until this is called, host is null and prepare is a no-op.
   */
  protected void setHostAndPort( String host, int port )
  {
    this.host = host;
    this.port = port;
  }

  protected PrironoSystem( PrironoLauncher launcher, Runnable onClose,
                             HashMap options, ProblemListener client,
                             boolean logToConsole, String logDir,
                             String appValidation )
  {
    this.launcher = launcher;
    this.options = options;
    this.onClose = onClose;
    this.appValidation = appValidation;
    XmlNode node = new XmlNode( "e" );
    ClientSession session = new ClientSession( "", null,
      "Android-SDK", node, null, false, null, ProcessContext.create(),
                                               NodeReader.read( node ),
                                               NodeReader.read( node,
                                                                1 ),
                                               ProcessContext.create(), ProcessContext.create(), null,
                                               new HashMap() );
    // Logging is configured and bound to the session before the Stallable and the OctoSystem are
    // created; server logging is always off here.
    LogConfig logConfig = new LogConfig();
    logConfig.setConsoleEnabled( logToConsole );
    logConfig.setLogPath( logDir );
    logConfig.setServerEnabled( false );
    Log2.configure( logConfig );
    Log2.setSession( session );
    Stallable stallable = Stallable.create( session, "cpctrl", 256 );
    this.system = new OctoSystem( stallable );
    this.system.setProblemListener( client );
    this.problemListener = client;
    // The system is installed as the stallable's handler only after its problem listener has been
    // set.
    stallable.setHandler( this.system );
    // The component has no main task of its own; its thread runs the system's tasks.
    stallable.startDefault();
  }

  public void setPrironoSystemListener( PrironoSystemListener listener )
  {
    this.system.setSystemListener( listener );
  }

  public void setStartupListener( ProgressListener progress )
  {
    this.system.setProgressListener( progress );
  }

  public void prepare( long prironoBufferSize, String id )
  {
    // Skipped silently when setHostAndPort has not been called.
    if ( this.host != null )
      this.system.prepare( this.host, this.port, prironoBufferSize, id );
  }

  public StreamPlayer createStreamPlayer( String playerTypeXmlFile )
  {
    PlayerCore core = this.system.createPlayer( playerTypeXmlFile );
    // Every option entry becomes a meta value on the new core before app validation is set and the
    // core is wrapped.
    MMapIterator it = this.options.iterator();
    while ( it.hasNext() )
      core.setMetaValue( (String) it.key(), (String) it.value() );

    Log2.log( "Setting app validation when creating stream player in OSA " +
                 this.appValidation, 20, "DEBUG" );
    core.setAppValidation( this.appValidation );
    return new StreamPlayer( core );
  }

  /**
   * Splits the comma-separated mirrors, gives each one a local mapping, and returns the local
   * from-addresses in the same order, joined by commas. For "a:80,b:81", two mappings are
   * allocated and the result is two local addresses separated by a comma. All the mappings start
   * together as one group, which is installed as the system's tunnel.
   */
  public String openHTTPTunnel( String octomirrors )
  {
    String[] array = StringMisc.splitString( octomirrors, ',', false );
    String[] httpHostnames = new String[ array.length ];
    AddressMapping[] tunnelDefinitions = new AddressMapping[ array.length ];
    try
    {
      for ( int i = 0; i < array.length; i++ )
      {
        HostPort hp = new HostPort( array[ i ] );
        tunnelDefinitions[ i ] = this.portAllocator.allocate( hp );
        httpHostnames[ i ] = tunnelDefinitions[ i ].getFrom().toString();
      }
      AddressGroup group = new AddressGroup( system.getParentSystem(),
                                             tunnelDefinitions );
      group.start();
      system.setAddressGroup( group );
    }
    catch ( CharDecodeException e )
    {
      // An entry that cannot be decoded aborts with an unchecked exception, and the mappings
      // allocated before it are never started.
      throw new RuntimeException( e );
    }
    return StringMisc.join( httpHostnames, ',' );
  }

  public int getHTTPTunnelSegmentBytes()
  {
    // Returns 0 when no tunnel is set; otherwise returns the group's up count.
    return this.system.getSystemTk() == null ? 0 :
      this.system.getSystemTk().getUpCount();
  }

  public int getHTTPTunnelTotalBytes()
  {
    // Returns 0 when no tunnel is set; otherwise returns the group's down count.
    return this.system.getSystemTk() == null ? 0 :
      this.system.getSystemTk().getDownCount();
  }

  public void resetHTTPTunnelCounters()
  {
    if ( this.system.getSystemTk() != null )
      this.system.getSystemTk().resetCounters();
  }

  protected void close( Runnable callback )
  {
    // onClose runs synchronously before the system's close begins; the callback is handed on to
    // the system.
    if ( this.onClose != null )
      this.onClose.run();
    this.system.close( callback );
  }

  public ProblemListener getProblemListener()
  {
    return this.problemListener;
  }

  public StreamPusher createStreamPusher( String primaryUrl, String backupUrl,
                                          String config )
  {
    return this.system.createPusher( primaryUrl, backupUrl,
                                           config );
  }

  public void open()
  {
    this.system.setLauncher( this.launcher );
  }

  public void addPlayerNameAndVersion( String name, String version,
                                       String signature )
  {
    // Registers the player with fixed values for the remaining parameters: url and two false
    // flags.
    this.system.addPlayer( name, version, signature, "url", false,
                                         false );
  }

  public String version()
  {
    return "1510131@v330";
  }

  public String platformIdentificationInBase64()
  {
    return OctoSystem.createSystemId();
  }
}
