/*
 * On start, opens a stream to the stored EndPoint through TcpAddress, attaches it as a child and
 * starts it with a ConnectionStarter bound to this connector. The connector also carries several
 * values for that starter: two message filters, an existing socket handler, two counters, and the
 * inbound and outbound header-reading operations. Static package-level accessors let that code
 * read these values, set the two operations, attach or detach children and build finish tasks. The
 * counters are objects supplied by the caller, not created here.
 */
package prirono;

/**
 * Opens a TCP connection to the given address for the given socket.
 */
public final class ChannelConnector extends ConnectorBase {
  private MessageFilter primary;
  private MessageFilter fallback;

  private prirono.util.IntHolder upCounter;
  private prirono.util.IntHolder downCounter;
  private EndPoint localAddr;
  private OperationReadHttpHeaders inbound;
  private OperationReadHttpHeaders outbound;
  private ConnectingStream pipe;
  private SocketHandler socket;

  @Override
  protected void doStart()
  {
    // The stream is stored before it is attached and started, so accessors called while it starts
    // already see it.
    this.pipe = new TcpAddress(this.localAddr).open(this.stallable);
    this.attachWith(this.pipe);
    this.pipe.start(new ConnectionStarter(this));
  }

  static MessageFilter getFallback(ChannelConnector connector)
  {
    return connector.fallback;
  }

  static boolean addOperation(ChannelConnector connector, PipelineComponent child)
  {
    return connector.attachChild(child);
  }

  /** The operation is stopped when the connector shuts down, without being one of its children. */
  static void downgrade(ChannelConnector connector, OperationReadHttpHeaders operation)
  {
    // The operation is queued as a task instead of attached, so detachChildOf does not apply to
    // it.
    connector.queueTask(prirono.util.Closures.stopOnDefault(operation));
  }

  static SocketHandler getSocket(ChannelConnector connector)
  {
    return connector.socket;
  }

  static MessageFilter getPrimary(ChannelConnector connector)
  {
    return connector.primary;
  }

  static Runnable makeRunnable(ChannelConnector connector, int status)
  {
    // Wraps finishTask(status) so that the status can be reported later by running the returned
    // Runnable.
    return connector.finishTask(status);
  }

  /**
   * up and down are the filters returned by getPrimary and getFallback; up1 and down1 are the
   * counters; existing becomes the socket returned by getSocket.
   */
  public ChannelConnector(final Stallable stall, final SocketHandler existing, final EndPoint addr, final MessageFilter up, final MessageFilter down, final prirono.util.IntHolder up1, final prirono.util.IntHolder down1)
  {
    super(stall);

    this.socket = existing;
    this.localAddr = addr;

    this.primary = up;
    this.fallback = down;

    this.upCounter = up1;
    this.downCounter = down1;
  }

  static prirono.util.IntHolder getDownCount(ChannelConnector connector)
  {
    return connector.downCounter;
  }

  static void setInbound(ChannelConnector connector, OperationReadHttpHeaders inbound)
  {
    connector.inbound = inbound;
  }

  static ConnectingStream getPipeOf(ChannelConnector connector)
  {
    return connector.pipe;
  }

  static boolean detachChildOf(ChannelConnector connector, PipelineComponent child)
  {
    return connector.detachChild(child);
  }

  static OperationReadHttpHeaders getOutbound(ChannelConnector connector)
  {
    return connector.outbound;
  }

  static prirono.util.IntHolder getUpCount(ChannelConnector connector)
  {
    return connector.upCounter;
  }

  static void setOutbound(ChannelConnector connector, OperationReadHttpHeaders outbound)
  {
    connector.outbound = outbound;
  }

  static OperationReadHttpHeaders getInbound(ChannelConnector connector)
  {
    return connector.inbound;
  }

}
