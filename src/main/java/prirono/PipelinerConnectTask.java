/*
 * Finishes a connect for the connecting stream, depending on whether the read pump has started. If
 * it has, the socket handler is recorded on the stream and the stream is attached to it. If not,
 * the task logs at level 15, fails the stream with the pump as cause, and closes any connection
 * the stream already holds.
 */
package prirono;

class PipelinerConnectTask implements Runnable {
    final ConnectingStream connector;
    private final ReadPump piper;
    private final SocketHandler connection;

    PipelinerConnectTask(final ConnectingStream connector, final ReadPump piper,
            final SocketHandler connection) {
        super();
        this.connector = connector;
        this.piper = piper;
        this.connection = connection;
    }

    @Override
    public void run() {
        if (this.piper.isStarted()) {
            ConnectingStream.setConnection(this.connector, this.connection);
            ConnectingStream.attachTo(this.connector, this.connection);
        } else {
            Log2.log("Failed connect to " + ConnectingStream.describe(this.connector) +
                     ": piper shut down " + this.piper.describe(), 15, "socksys");
            this.connector.failWith(this.piper, "pipeliner");
            // The connection is read back from the stream rather than from this task, so whatever
            // the stream currently holds is the one closed.
            if (ConnectingStream.getConnectionOf(this.connector) != null) {
                ConnectingStream.getConnectionOf(this.connector).onClose();
            }
        }
    }
}
