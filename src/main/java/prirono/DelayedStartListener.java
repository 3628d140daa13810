package prirono;

/**
 * Runs when the stream of a DelayedStart is connected or has ended: takes it out of the
 * limiter's queues, disarms its timeout and lets the next waiting connection start.
 */
final class DelayedStartListener implements Runnable {
    private final DelayedStart start;

    DelayedStartListener(DelayedStart start) {
        this.start = start;
    }

    @Override
    public void run() {
        TcpConnectorLimiter limiter = DelayedStart.getLimiter(start);
        synchronized (TcpConnectorLimiter.getLock(limiter)) {
            boolean found = TcpConnectorLimiter.getPendingQueue(limiter).removeElement(start);
            found |= TcpConnectorLimiter.getActiveQueue(limiter).removeElement(start);
            found |= TcpConnectorLimiter.getDelayedQueue(limiter).removeElement(start);
            if (!found) Assertions.debugCheck(false, "DelayedStart was in none of the limiter's queues");
        }
        ConnectingStream stream = DelayedStart.getStream(start);
        stream.getScheduler().cancel(DelayedStart.getTimeoutTask(start));
        stream.getExecutor().release();
        TcpConnectorLimiter.drain(limiter, null);
    }
}
