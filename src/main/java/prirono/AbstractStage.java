package prirono;

/**
 * A stage of work that starts once and ends with a shutdown status. start runs the stage's
 * first step, onShutdown; hooks added with addShutdownHook or addCompletionHandler run when
 * the stage shuts down.
 */
public abstract class AbstractStage extends ImmediateShutdown implements Failable {

    private boolean started;

    protected AbstractStage(Stallable owner) {
        super(owner);
    }

    /** Runs the first step of the stage, once. */
    public void start() {
        if (started || isShutdown()) return;
        started = true;
        onShutdown();
    }

    /** The step the stage takes when it starts or goes on. */
    protected void onShutdown() {
    }

    public final boolean isStarted() {
        return started;
    }

    /** Runs the hook when this stage shuts down. */
    protected final void addShutdownHook(Runnable hook) {
        queueTask(hook);
    }

    public final void addCompletionHandler(Runnable hook) {
        queueTask(hook);
    }

    /** Shuts this stage down with the stop signal as reason. */
    protected final void handleStop(StopSignal signal) {
        shutdownWithReason((ShutdownReason) signal);
    }

    /** Passes a stop signal on to the given queue, if any. */
    protected final void forwardStop(TaskQueue queue, StopSignal signal) {
        if (queue != null) queue.onData(signal);
    }

    public final boolean shutdown(int code) {
        return shutdownWithCode(code);
    }

    /** True when the stage ended with status 40001. */
    public final boolean isSuccessful() {
        return isShutdown() && getCode() == 40001;
    }
}
