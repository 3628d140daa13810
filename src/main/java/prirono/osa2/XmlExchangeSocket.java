/*
 * The socket link to the client as its tasks see it (ConnectorImpl, ConnectTask, ReconnectTask,
 * RelaunchTask, SocketShutdownTask): ConnectionManager is the one kind there is, and these
 * accessors reach it. Its status is its own, and its shutdown handler, fired when a socket broke
 * down, stops the client session that ran over it with the reason it was given.
 */
package prirono.osa2;

import prirono.ShutdownStatus;
import prirono.Stallable;
import prirono.StopSignal;

public abstract class XmlExchangeSocket extends prirono.BaseSession {
    private final SocketShutdownHandler shutdownHandler = new SocketShutdownHandler(this);

    XmlExchangeSocket(Stallable ss) {
        super(ss);
    }

    private static ConnectionManager managerOf(XmlExchangeSocket socket) {
        return (ConnectionManager) socket;
    }

    static void reset(XmlExchangeSocket socket) {
        ConnectionManager.setPendingReply(managerOf(socket), null);
    }

    static void setWaiting(XmlExchangeSocket socket, boolean waiting) {
        ConnectionManager.setConnecting(managerOf(socket), waiting);
    }

    static void setActive(XmlExchangeSocket socket, boolean active) {
        ConnectionManager.setLaunching(managerOf(socket), active);
    }

    static void connect(XmlExchangeSocket socket, String host, int port) {
        ConnectionManager.connectToOf(managerOf(socket), host, port);
    }

    static void start(XmlExchangeSocket socket) {
        ConnectionManager.launchClientOf(managerOf(socket));
    }

    static void reconnect(XmlExchangeSocket socket, String host, int port) {
        ConnectionManager.reconnectOf(managerOf(socket), host, port);
    }

    static ShutdownStatus getStatus(XmlExchangeSocket socket) {
        return socket;
    }

    static SocketShutdownHandler getShutdownHandler(XmlExchangeSocket socket) {
        return socket.shutdownHandler;
    }

    /** Stops the client session of its socket with the reason set last. */
    static final class SocketShutdownHandler {
        private final XmlExchangeSocket socket;
        private StopSignal reason;

        SocketShutdownHandler(XmlExchangeSocket socket) {
            this.socket = socket;
        }

        void setReason(StopSignal reason) {
            this.reason = reason;
        }

        void fire() {
            ConnectionManager.stopClientSession(managerOf(socket), reason);
        }
    }
}
