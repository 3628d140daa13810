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
  protected void onStart()
  {
    this.pipe = new TcpAddress(this.localAddr).open(this.stallable);
    this.attachWith(this.pipe);
    this.pipe.start(new ConnectionStarter(this));
  }

  static MessageFilter fallbackOf(ChannelConnector connector)
  {
    return connector.fallback;
  }

  static boolean attachChildOf(ChannelConnector connector, PipelineComponent child)
  {
    return connector.attachChild(child);
  }

  static SocketHandler socketOf(ChannelConnector connector)
  {
    return connector.socket;
  }

  static MessageFilter primaryOf(ChannelConnector connector)
  {
    return connector.primary;
  }

  static Runnable finishTaskOf(ChannelConnector connector, int status)
  {
    return connector.finishTask(status);
  }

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

  static prirono.util.IntHolder downCounterOf(ChannelConnector connector)
  {
    return connector.downCounter;
  }

  static void setInbound(ChannelConnector connector, OperationReadHttpHeaders inbound)
  {
    connector.inbound = inbound;
  }

  static ConnectingStream pipeOf(ChannelConnector connector)
  {
    return connector.pipe;
  }

  static boolean detachChildOf(ChannelConnector connector, PipelineComponent child)
  {
    return connector.detachChild(child);
  }

  static OperationReadHttpHeaders outboundOf(ChannelConnector connector)
  {
    return connector.outbound;
  }

  static prirono.util.IntHolder upCounterOf(ChannelConnector connector)
  {
    return connector.upCounter;
  }

  static void setOutbound(ChannelConnector connector, OperationReadHttpHeaders outbound)
  {
    connector.outbound = outbound;
  }

  static OperationReadHttpHeaders inboundOf(ChannelConnector connector)
  {
    return connector.inbound;
  }

}
