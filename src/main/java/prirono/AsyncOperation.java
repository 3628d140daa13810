package prirono;

/**
 * An operation whose work is done away from the component's thread. start runs doStart
 * once; the result comes back to the component's thread through executor and finishWith,
 * which shuts the operation down with the result: the shutdown calls the onStart hook (where
 * subclasses look at the result) and then runs the tasks waiting for the operation.
 */
public abstract class AsyncOperation extends ImmediateShutdown {

    /** Posts tasks to the component's thread from any thread. */
    static final class Poster {
        private final Stallable component;

        Poster(Stallable component) {
            this.component = component;
        }

        void post(Runnable task) {
            component.scheduleMT(task);
        }
    }

    final Poster executor;
    private boolean started;
    private ShutdownReason result;
    private Object value;

    protected AsyncOperation(Stallable component) {
        super(component);
        this.executor = new Poster(component);
    }

    /** Starts the operation, once. */
    public final void start() {
        if (started || result != null) return;
        started = true;
        doStart();
    }

    /** Begins the work. */
    protected abstract void doStart();

    /** False when the operation has ended before its work could begin. */
    protected final boolean tryStart(AsyncOperation operation) {
        return operation.result == null;
    }

    /** Keeps a value produced by the work. */
    final void deliver(Object value) {
        this.value = value;
    }

    final Object getValue() {
        return value;
    }

    /** Sets the result; false if there is one already. */
    final boolean finishWith(ShutdownReason reason) {
        if (result != null || isShutdown()) return false;
        result = reason;
        shutdownWithReason(reason);
        return true;
    }

    /** Ends the operation as aborted unless it has a result already. */
    public final void abort() {
        finishWith(AbortReason.ABORTED);
    }

    /** True when the result is the successful one (status 40001). */
    protected final boolean succeeded() {
        return result != null && result.getCode() == 40001;
    }

    protected final ShutdownReason getShutdownReason() {
        return result;
    }

    /** Runs the task once the operation is done; at once if it is done already. */
    public final void whenDone(Runnable task) {
        if (isShutdown()) task.run();
        else queueTask(task);
    }

    public final void setOnDone(Runnable task) {
        whenDone(task);
    }

    /** The operation is aborted when the socket it works for shuts down. */
    protected final void bindTo(ForwardingSocket socket) {
        final AsyncOperation self = this;
        socket.queueTask(new Runnable() {
            @Override
            public void run() {
                self.abort();
            }
        });
    }
}
