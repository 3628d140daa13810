package prirono;

/**
 * An operation moving data between channels on one component. It follows the channels it
 * tracks: when one of them shuts down, so does the operation. start takes the first output
 * step, a write handler call (dispose) means the output can take data again, and the
 * operation calls onFinished once it shuts down.
 */
public abstract class ChannelOperation extends ImmediateShutdown implements WriteHandler, PipelineComponent {

    protected final Stallable executor;
    private boolean started;
    private int flushes;

    protected ChannelOperation(Stallable executor) {
        super(executor);
        this.executor = executor;
    }

    /** The output can take data. */
    public abstract void onInputReady();

    /** First step, and the step after the output has drained. */
    protected abstract void onOutputReady();

    /** Called once when the operation has shut down. */
    protected abstract void onFinished();

    public void start() {
        if (started || isShutdown()) return;
        started = true;
        onOutputReady();
    }

    @Override
    public final void dispose() {
        if (!isShutdown()) onInputReady();
    }

    public final boolean isActive() {
        return started && !isShutdown();
    }

    public final void stop() {
        shutdown(40001);
    }

    public final boolean shutdown(int code) {
        return shutdownWithCode(code);
    }

    @Override
    protected void onStart() {
        onFinished();
    }

    /** Counts a request to flush what was written in the given mode. */
    protected final void flush(int mode) {
        if (mode != 0) flushes++;
    }

    protected final int getFlushCount() {
        return flushes;
    }

    /** The operation shuts down when the source does. */
    protected final void track(Closing source) {
        source.submitLater(shutdownTask(source));
    }

    /** The operation shuts down when the sink does. */
    protected final void track(Connectable sink) {
        sink.submitLater(shutdownTask(sink));
    }

    private Runnable shutdownTask(final Object channel) {
        return new Runnable() {
            @Override
            public void run() {
                if (!isShutdown()) {
                    Log2.log(channel + " ended, so does " + ChannelOperation.this, 15, "tunnel");
                    shutdown(40103);
                }
            }
        };
    }
}
