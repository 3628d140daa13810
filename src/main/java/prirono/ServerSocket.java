/*
 * Listening socket over a ServerSocketChannel: bind2 binds it, accept wraps each incoming
 * SocketChannel in a NioSocketChannel flagged true, and getChannel exposes it for selector
 * registration in SelectableSocket.
 */
package prirono;

import java.io.IOException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.AbstractSelectableChannel;

public final class ServerSocket extends SelectableSocket implements ServerChannel {
    
    ServerSocketChannel serverChannel;

    @Override
    public DataStream accept() throws IOException {
        SocketChannel socketChannel = serverChannel.accept();
        // In non-blocking mode accept returns null when no connection is pending, and that null is
        // passed on.
        if (socketChannel == null) return null;
        return new NioSocketChannel(socketChannel, true);
    }

    ServerSocket(ServerSocketChannel channel) {
        serverChannel = channel;
    }

    @Override
    public EndPoint getLocalAddress() {
        return SocketAddresses.fromSocketAddress(serverChannel.socket().getLocalSocketAddress());
    }
    
    @Override
    public void setReuseAddress2(boolean reuse) {
        try {
            // Java guarantees the effect only when this is set before bind2.
            serverChannel.socket().setReuseAddress(reuse);
        } catch (IOException e) {
            Log2.log((Object) ("When setting reuseAddress: " + e), (String) null, 138, "nio");
        }
    }

    @Override
    AbstractSelectableChannel getChannel() {
        return serverChannel;
    }

    @Override
    public void bind2(EndPoint endPoint) throws IOException {
        // A null endpoint binds to an automatically chosen address and port.
        serverChannel.socket().bind(endPoint == null ? null : SocketAddresses.toSocketAddress(endPoint));
    }
}
