/*
 * Opens an outbound TCP socket in compute and reports the outcome to a ConnectingStream in
 * onStart, which relies on the connection and connected flag that compute leaves behind. Without a
 * local end point the socket is created unbound; otherwise it is opened on that end point. onStart
 * then takes one of three paths: failure, a connect still pending, or a connect finished at once.
 */
package prirono;

import java.io.IOException;

public class ConnectAttempt extends BlockingOperation {
    /**
     * True only when connect completed immediately; success with false means completion arrives
     * later through onConnect.
     */
    boolean connected;

    @Override
    protected void onStart() {
        if (!succeeded() || !connected) {
            if (!succeeded()) {
                // Null when socket creation itself failed; after a failed connect the socket
                // exists and is closed here.
                if (connection != null) {
                    connection.close(this.getShutdownReason());
                }

                callback.failed(this, "connecter");
            } else {
                // Registered as a close task, so closing the stream before the connect finishes
                // also closes the socket.
                final ConnectCompletion complete = new ConnectCompletion(this, callback);
                callback.addCloseTask(complete);
                connection.onConnect(new FinishConnectTask(this, callback, complete));
            }
        } else {
            callback.connected(connection);
        }
    }

    @Override
    protected ShutdownReason compute() {
        try {
            if (endPoint == null) {
                connection = factory.create();
            } else {
                connection = factory.open(secure, endPoint);
            }
        } catch (IOException e) {
            Log2.logException(e, "Caught while connecting to " + address, 15, "osf2tcp");
            return ShutdownReasons.reasonWithMessage(40102, e.getMessage());
        }

        try {
            connected = connection.connect(address.address);
            return CommonErrors.OK;
        } catch (IOException e) {
            return ShutdownReasons.reasonWithMessage(40100, e.getMessage());
        }
    }

    ConnectAttempt(final TcpSocketFactory socketFactory, final Stallable context, final String name, final EndPoint localEndPoint, final SocketProvider provider,
                   final boolean secure, final TcpAddress tcpAddress, final ConnectingStream stream) {
        super(context, name);
        owner = socketFactory;
        endPoint = localEndPoint;
        factory = provider;
        this.secure = secure;
        address = tcpAddress;
        callback = stream;
    }

    TcpSocket connection;
    final TcpSocketFactory owner;
    private final EndPoint endPoint;
    private final SocketProvider factory;
    private final boolean secure;
    private final TcpAddress address;
    private final ConnectingStream callback;
}
