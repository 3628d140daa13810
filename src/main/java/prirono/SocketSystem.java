package prirono;

import prirono.collect.util.HashMap;
import prirono.p.ProcessContext;
import prirono.util.CharDecodeException;

public final class SocketSystem implements SystemContext {

  private static final SocketSettings DEFAULT_SETTINGS = new SocketSettings(null);

  public SocketSettings settings = DEFAULT_SETTINGS;

  // A hashmap of all dispatchers for PrefixStream addresses

  public final HashMap dispatchers = new HashMap();

  public final WaitMonitor dispatcherNames = WaitMonitor.create("prefixstream dispatchers");

  private boolean started = false;

  final ChannelContext  context;

 public final Stallable rootContext;

  public final Marker2 eventSink;

  public final ConnectionHandler3 gate;

  public final Factory defaultHandler;

  private final boolean hasCustomConfig;

  public final NameResolver resolver;

  public final SystemMonitor monitor;

  public final TcpConnectorLimiter connectionPool;

  public final NoopShutdown pending;

  /**
   * Creates a socket system for a channel context.
   *
   * @param ctx The channel context
   * @param handler The connection handler
   * @param log The event sink
   * @param conf A custom configuration, or null
   * @param resolver The name resolver
   * @param local The local address
   */
  public SocketSystem(ChannelContext ctx,ConnectionHandler3 handler,
          Marker2 log, Marker3 conf, NameResolver resolver,OctoAddress local) {

    context = ctx;
    rootContext = ctx.getRoot();


    this.eventSink = log;
    this.gate = handler;
    final Factory def = ProcessContext.getInstance().configFor(ctx.getConfig());
    this.defaultHandler = def == null ? Factory.DEFAULT : def;
    this.hasCustomConfig = conf != null;
    this.resolver = resolver;


      try {
        settings = new SocketSettings(ctx.getConfig(),hasCustomConfig);
      }
      catch (CharDecodeException f) {
        final String msg = f.getMessage() +
            "\nDefault values will be used for all settings";
        Log2.log(msg ,"Bad socket system configuration",5,"socksys");
      }
    monitor = null;
    pending = null;


    final int maxConnections = ProcessContext.getInstance().maxConnections();
    if (maxConnections > 0) connectionPool = new TcpConnectorLimiter(maxConnections);
    else connectionPool = null;

    
  }
  public void start() {
      if (started == false) {
         started = true;
         context.getState().register(rootContext, this);
         rootContext.addCallback(new EmptyRunnable(this));
      }
  }


  static SocketSettings defaultSettings() {
    return DEFAULT_SETTINGS;
  }


  /**
   * Creates a new session for this socket system.
   *
   * @return A new session
   */

  public Session createSession() {return new SessionImpl(0,this);}
}
