package prirono;

import java.io.IOException;

/**
 * Wraps a listening server channel.
 */
public final class ListeningSocket extends SocketBase {
    private ServerChannel channel;
    final SocketFactory factory;

    /**
     * Attempts to accept a new connection. Returns null if no new connection is
     * waiting.
     */
    public SocketHandler accept() throws IOException {
        DataStream accepted = this.channel.accept();
        if (accepted == null)
            return null;
        return new TcpStreamSocket(this.factory, accepted, true);
    }

    public EndPoint getAddress() {
        return this.channel.getLocalAddress();
    }

    @Override
    public String toString() {
        return "ListeningSocket:" + this.channel;
    }

    ListeningSocket(final SocketFactory factory, final ServerChannel channel) throws IOException {
        super(factory, channel);
        this.factory = factory;
        this.channel = channel;
    }
}
