package prirono;

/**
 * A socket registered with a TCP selector; when the selector is recreated,
 * it registers itself again.
 */
public abstract class TcpChannel extends SocketBase {
    protected TcpChannel(SocketFactory factory, Object channel) {
        super(factory, channel);
    }

    /** Registers the channel with the current selector of its TCP selector. */
    public abstract void reregister();
}
