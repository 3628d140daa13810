package prirono;

/**
 * Base of resolvers: runs on a component, holds the blocking operation that
 * does the lookups and the status (10000 while running, a shutdown code at
 * the end). Listeners run once a final status is set.
 */
public abstract class ResolveBase {
    protected final Stallable stallable;
    private int status = 10000;
    private BlockingOperation op;
    private final java.util.ArrayList<Runnable> listeners = new java.util.ArrayList<>();

    protected ResolveBase(Stallable stallable) {
        this.stallable = stallable;
    }

    /** Starts resolving. */
    protected abstract void onStart();

    public final void start() {
        onStart();
    }

    /** Remembers the operation doing the lookups. */
    protected final void attachOp(BlockingOperation op) {
        this.op = op;
    }

    public final boolean isStopped() {
        return StatusCodes.isShutdownCode(status);
    }

    public final int getStatus() {
        return status;
    }

    /** Sets the status; a shutdown code ends the resolver and runs the listeners. */
    protected final void setStatus(int status) {
        Runnable[] toRun = null;
        synchronized (this) {
            if (isStopped()) return;
            this.status = status;
            if (isStopped()) {
                toRun = listeners.toArray(new Runnable[0]);
                listeners.clear();
            }
        }
        if (toRun != null) for (Runnable r : toRun) r.run();
    }

    /** Runs the listener when the resolver is done, at once if it is done already. */
    public final void addListener(Runnable listener) {
        synchronized (this) {
            if (!isStopped()) {
                listeners.add(listener);
                return;
            }
        }
        listener.run();
    }

    /** The operation doing the lookups, or null. */
    public final BlockingOperation getOperation() {
        return op;
    }
}
