package prirono;

/**
 * A task that is put on the working thread of a component at most once at a time.
 * schedule and signal queue it unless it is already queued or cancelled; run clears the
 * queued mark and calls fire.
 */
public abstract class CancelableRunnable implements Runnable {
    private final ContextHolder owner;
    private boolean queued;
    private boolean cancelled;

    protected CancelableRunnable(ContextHolder owner) {
        this.owner = owner;
    }

    /** Queues the task on the owner's working thread. */
    public final void schedule() {
        if (queued || cancelled) return;
        queued = true;
        owner.getContext().scheduleSlice(this);
    }

    /** Queues the task because new data arrived. */
    public final void signal() {
        schedule();
    }

    /** Stops the task from running again. */
    public final void cancel() {
        cancelled = true;
    }

    @Override
    public final void run() {
        queued = false;
        if (!cancelled) fire();
    }

    protected abstract void fire();
}
