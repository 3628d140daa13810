package prirono;

import java.io.IOException;

/**
 * Creates the sockets of a socket system: unbound or bound client sockets
 * and listening sockets.
 */
public abstract class SocketProvider {
    /** A new unbound client socket. */
    public abstract TcpSocket create() throws IOException;

    /** A new client socket bound to the given local address. */
    public abstract TcpSocket open(boolean reuse, EndPoint local) throws IOException;

    /** A new socket listening on the given local address. */
    public abstract ListeningSocket listen(EndPoint local, boolean reuse) throws IOException;
}
