package prirono;

/**
 * Base of pumps that move data between a pipe and a buffer on a component.
 * The status code is 10000 while waiting for the pipe, 10006 while paused
 * and a shutdown code once the pump is done. A step is made whenever the
 * pipe becomes ready.
 */
public abstract class PumpBase implements PipelineComponent {
    protected final Stallable owner;
    /** The status code of the pump. */
    protected int code = 10000;
    private Connectable pipe;
    private PipelineComponent scheduler;
    private Connectable writeTarget;
    private WriteHandler writeHandler;
    private Runnable onComplete;
    private boolean started;

    protected PumpBase(Stallable owner) {
        this.owner = owner;
    }

    /** Moves data as far as possible. */
    protected abstract void step();

    public void start() {
        started = true;
        step();
    }

    public final boolean isStarted() {
        return started;
    }

    protected final void setPipe(Connectable pipe) {
        this.pipe = pipe;
    }

    /** Makes the pump step when the pipe becomes ready. */
    protected final void attachPipe(Connectable pipe) {
        this.pipe = pipe;
    }

    /** Prepares a pipe that the pump starts again after it was done. */
    protected final void initPipe(Connectable pipe) {
        this.pipe = pipe;
        this.code = 10000;
    }

    protected final void bindScheduler(PipelineComponent scheduler) {
        this.scheduler = scheduler;
    }

    /** Registers the handler to be told when the pipe can take data. */
    protected final void attachWrite(Connectable pipe, WriteHandler handler) {
        if (writeTarget == pipe && writeHandler == handler) return;
        if (writeTarget != null && writeHandler != null) writeTarget.removeListener(writeHandler);
        writeTarget = pipe;
        writeHandler = handler;
        pipe.addListener(handler);
    }

    /** Sets a running status; returns the previous one. */
    protected final int updateStatus(int status) {
        int old = code;
        if (!StatusCodes.isShutdownCode(code)) code = status;
        return old;
    }

    /** Sets the status; a shutdown code ends the pump and runs the completion task. */
    protected final void setStatus(int status) {
        if (StatusCodes.isShutdownCode(code)) return;
        code = status;
        if (StatusCodes.isShutdownCode(status)) {
            if (writeTarget != null && writeHandler != null) writeTarget.removeListener(writeHandler);
            Runnable r = onComplete;
            onComplete = null;
            if (r != null) r.run();
        }
    }

    /** Runs the task when the pump is done. */
    public final void setOnComplete(Runnable task) {
        if (StatusCodes.isShutdownCode(code)) task.run();
        else onComplete = task;
    }

    /** Runs the task on the pump's component. */
    public final void submit(Runnable task) {
        owner.scheduleMT(task);
    }

    public String describe() {
        return getClass().getSimpleName() + " (" + StatusCodes.describe(code) + ") on " + pipe;
    }

    public final Connectable getPipe() {
        return pipe;
    }

    public final PipelineComponent getScheduler() {
        return scheduler;
    }
}
