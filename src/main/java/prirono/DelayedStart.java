package prirono;

/**
 * Helper class for the TcpConnectorLimiter.
 *
 * It is first queued in the pendingQueue, moved to the activeQueue when started and to the
 * delayedQueue when stopped.
 */
final class DelayedStart
{
    /** The stream to connect. */
    private ConnectingStream stream;

    /** The task given when the connection was submitted. */
    private Runnable onStart;

    /** The limiter owning this instance. */
    final TcpConnectorLimiter limiter;

    /**
     * Listener registered on the stream.
     */
    private final Runnable cancelTask;

    /**
     * Second helper task of this instance.
     */
    private final Runnable timeoutTask;

    /**
     * The start time.
     */
    private long startTime;



    /**
     * Submit a start task to the stream's executor.
     */
    public void start()
    {
        stream.getExecutor().submit(new DelayedStartTask(this));
    }

    /*
     * Submit a stop task to the stream's executor.
     */
    public void stop()
    {
        stream.getExecutor().submit(new DelayedStopTask(this));

    }

    DelayedStart(TcpConnectorLimiter limiter, ConnectingStream stream, Runnable delayed)
    {
        this.limiter = limiter;

        this.cancelTask = new DelayedStartListener(this);
        this.timeoutTask = new DelayedStartCallback(this);
        stream.getExecutor().retain();
        this.stream = stream;
        this.onStart = delayed;
        stream.addListener(cancelTask);
    }

    /* Accessors used by the tasks of this instance. */

    static void setStartTime(DelayedStart start, long startTime)
    {
        start.startTime = startTime;
    }

    static void setOnStart(DelayedStart start, Runnable onStart)
    {
        start.onStart = onStart;
    }

    static TcpConnectorLimiter getLimiter(DelayedStart start)
    {
        return start.limiter;
    }

    static ConnectingStream getOperation(DelayedStart start)
    {
        return start.stream;
    }

    static Runnable getTimeout(DelayedStart start)
    {
        return start.timeoutTask;
    }

    static Runnable getTimeoutTask(DelayedStart start)
    {
        return start.timeoutTask;
    }

    static long getStartTime(DelayedStart start)
    {
        return start.startTime;
    }

    static Runnable getOnStart(DelayedStart start)
    {
        return start.onStart;
    }

    static ConnectingStream getStream(DelayedStart start)
    {
        return start.stream;
    }
}
