package prirono;

/**
 * Starts a connection the TcpConnectorLimiter let through: unless the stream has ended
 * meanwhile, the connect timeout is armed and the queued connect task runs.
 */
final class DelayedStartTask implements Runnable {
    /** How long an admitted connect attempt may take, in milliseconds. */
    static final long CONNECT_TIMEOUT = 30000;

    private final DelayedStart start;

    DelayedStartTask(DelayedStart start) {
        this.start = start;
    }

    @Override
    public void run() {
        ConnectingStream stream = DelayedStart.getStream(start);
        Runnable onStart = DelayedStart.getOnStart(start);
        if (onStart == null || stream.isFinished()) return;
        DelayedStart.setOnStart(start, null);
        DelayedStart.setStartTime(start, System.currentTimeMillis());
        stream.getScheduler().schedule(CONNECT_TIMEOUT, DelayedStart.getTimeoutTask(start));
        onStart.run();
    }

    @Override
    public String toString() {
        return "Start " + DelayedStart.getStream(start);
    }
}
