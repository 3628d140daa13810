/*
 * Completes a connection attempt for a ConnectionManager. When the connecting stream is connected,
 * it installs a session logger on the socket and sets up the client session. It then queues a
 * SocketShutdownTask for the stream name and index, registers a SessionCallback, starts the
 * session and writes the prirono-connect handshake. Otherwise it reports a connect failure.
 */
package prirono.osa2;

import prirono.ClientSession;
import prirono.ConnectingStream;
import prirono.SocketHandler;
import prirono.util.OctoBuffer;
import prirono.util.xml.XmlNode;

public class ConnectTask2 implements Runnable, SocketSession {
    final ConnectionManager session;

    private final ConnectingStream connection;

    private final String streamName;

    private final int streamIndex;

    @Override
    public void run() {
        // Runs before the connection check, so it happens on both paths.
        ConnectionManager.prepareConnection(session);
        if (connection.isConnected()) {
            OctoSystemBase.log("We are connected (SocketConnection).", 15, "scon");
            final SocketHandler connection2 = connection.getConnection();
            ConnectionManager.setLogger(session, new SessionLogger(this, session.stallable, new OctoBuffer(), connection2, "josa2"));
            ConnectionManager.setClientSession(session, ConnectionManager.getClientSession(session));
            ConnectionManager.getClientSession(session).submit(new SocketShutdownTask(this, streamName, streamIndex));
            ConnectionManager.getClientSession(session).addCallback(new SessionCallback(this));
            ConnectionManager.getClientSession(session).start();
            // Written only after start, as the first message, announcing the supported versions.
            ConnectionManager.getClientSession(session).writeNode(new XmlNode("prirono-connect").setAttribute("supportedversions", "v1"));
        } else {
            ConnectionManager.reportConnectFailure(this.session);
        }
    }

    /**
     * The last argument is stored as streamIndex.
     */
    ConnectTask2(final ConnectionManager session2, final ConnectingStream connection2, final String streamName2, final int streamConnectionInfo) {
        this.session = session2;
        this.connection = connection2;
        this.streamName = streamName2;
        this.streamIndex = streamConnectionInfo;
    }

    static ConnectionManager getSession(ConnectTask2 task) {
        return task.session;
    }

    @Override
    public XmlExchangeSocket getSocket() {
        return session;
    }
}
