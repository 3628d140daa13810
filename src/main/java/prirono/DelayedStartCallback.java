package prirono;

/**
 * Timeout of an admitted connection attempt: stops the stream (status 40132).
 */
final class DelayedStartCallback implements Runnable {
    private final DelayedStart start;

    DelayedStartCallback(DelayedStart start) {
        this.start = start;
    }

    @Override
    public void run() {
        ConnectingStream stream = DelayedStart.getStream(start);
        if (stream.isFinished()) return;
        Log2.log("TcpConnectorLimiter stops " + stream + " due to timeout", 15, "TCPConLimt");
        stream.stop(40132);
    }
}
