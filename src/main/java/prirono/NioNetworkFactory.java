/*
 * Supplies Java NIO implementations to SocketFactory: each call opens a new ServerSocketChannel,
 * SocketChannel or Selector and wraps it. Outbound streams pass false to NioSocketChannel, where
 * ServerSocket.accept passes true, and openServer ignores withTimer.
 */
package prirono;

import java.io.IOException;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

public final class NioNetworkFactory extends SocketFactory {
    
    @Override
    public ServerChannel createSocket() throws IOException {
        return new ServerSocket(ServerSocketChannel.open());
    }
    
    @Override
    public DataStream createStream() throws IOException {
        return new NioSocketChannel(SocketChannel.open(), false);
    }

    @Override
    public AbstractCollectionSource openServer(boolean withTimer) throws IOException {
        return new SelectorWrapper(this, Selector.open());
    }
    
    @Override
    public String toString() {
        return "JavaNIO";
    }
}
