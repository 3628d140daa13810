package prirono;

import java.io.IOException;

/**
 * Wraps a listening server channel.
 */
public final class ListeningSocket extends SocketBase {
    private ServerChannel channel;
    final SocketFactory factory;
    /** Accepted sockets are registered with it, so that their reads are reported. */
    private final TcpSelector selector;

    /**
     * Attempts to accept a new connection. Returns null if no new connection is
     * waiting.
     */
    public SocketHandler accept() throws IOException {
        DataStream accepted = this.channel.accept();
        if (accepted == null)
            return null;
        return this.selector.register(accepted);
    }

    public EndPoint getAddress() {
        return this.channel.getLocalAddress();
    }

    @Override
    public String toString() {
        return "ListeningSocket:" + this.channel;
    }

    ListeningSocket(final SocketFactory factory, final ServerChannel channel, final TcpSelector selector) throws IOException {
        super(factory, channel);
        this.factory = factory;
        this.selector = selector;
        this.channel = channel;
    }
}
