package prirono;

/**
 * Base of the services of the client: a service starts once (onStart), owns the children it
 * adds, ends when a socket it watches closes, and runs its completion handlers when it ends.
 */
public abstract class AbstractService extends ShutdownHandler implements Closeable {

    public final Stallable stallable;
    private boolean started;

    protected AbstractService(Stallable stallable) {
        super(stallable);
        this.stallable = stallable;
    }

    /** Starts the service, once. */
    public final void start() {
        if (started || isStopped()) return;
        started = true;
        onStart();
    }

    protected abstract void onStart();

    /** As the main task of its component, the service's step is to start. */
    @Override
    public void advance() {
        start();
    }

    /** Runs the handler once the service has ended. */
    public final void addCompletionHandler(Runnable handler) {
        addCallback(handler);
    }

    /** True when the service ended with status 40001. */
    public final boolean isSuccessful() {
        return isStopped() && getCode() == 40001;
    }

    public final boolean isFinished() {
        return isStopped();
    }

    /** Runs the task after the delay on the service's component. */
    public final void schedule(long delay, Runnable task) {
        stallable.scheduleDelayed(delay, task);
    }

    /** Ends the service with the given status code. */
    public final boolean stopWithError(int code) {
        return shutdownWithCode(code);
    }

    /** The service ends (status 40103, disconnected) when the socket closes. */
    protected final void watchTask(SocketHandler socket) {
        socket.addListener(new Runnable() {
            @Override
            public void run() {
                if (isRunning()) stopWithError(40103);
            }

            @Override
            public String toString() {
                return "watch of " + AbstractService.this;
            }
        });
    }

    /** The service ends (status 40103, disconnected) when the task ends while the service runs. */
    protected final boolean watchTask(TaskScheduler task) {
        return task.submit(new Runnable() {
            @Override
            public void run() {
                if (isRunning()) stopWithError(40103);
            }

            @Override
            public String toString() {
                return "watch of " + AbstractService.this;
            }
        });
    }

    /** Ends the service with the status of the failed source. */
    protected final boolean propagateFailure(ShutdownStatus source, String reason) {
        return shutdownFrom(source, reason);
    }

    /** A task that stops the service with the given reason. */
    protected final Runnable createStopTask(ShutdownReason reason) {
        return newTask(reason);
    }
}
