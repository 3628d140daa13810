/*
 * The side of a connection attempt that the tasks of its socket come back to: SocketShutdownTask
 * finds through it the XmlExchangeSocket that made the connection. ConnectTask2 is one.
 */
package prirono.osa2;

interface SocketSession {
    /** The socket link that made this connection. */
    XmlExchangeSocket getSocket();

    static XmlExchangeSocket getSocket(SocketSession session) {
        return session.getSocket();
    }
}
