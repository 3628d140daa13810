package prirono;

/**
 * Stops a connection attempt the TcpConnectorLimiter took back to make room for waiting
 * ones (status 40132, congestion).
 */
final class DelayedStopTask implements Runnable {
    private final DelayedStart start;

    DelayedStopTask(DelayedStart start) {
        this.start = start;
    }

    @Override
    public void run() {
        ConnectingStream stream = DelayedStart.getStream(start);
        if (stream.isFinished()) return;
        Log2.log("TcpConnectorLimiter stops " + stream + " to let waiting connections start", 15, "TCPConLimt");
        stream.stop(40132);
    }
}
