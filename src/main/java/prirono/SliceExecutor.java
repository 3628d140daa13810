package prirono;

/**
 * The idler of a component: the lock its working thread sleeps on between
 * slices and the source of the time for the slices. {@link #offer} wakes the
 * sleeping thread when new work is queued, {@link #offerWithin} lets it sleep
 * until the next timed task is due.
 */
public abstract class SliceExecutor extends WaitLock implements Completion {
    private boolean sleeping;
    private long delay;
    private Throwable failure;

    /** The time of the slices, in milliseconds. */
    public long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Wakes the working thread sleeping on the given lock.
     * Returns true if a thread was sleeping.
     */
    @Override
    public boolean offer(WaitLock lock) {
        synchronized (lock) {
            boolean wasSleeping = sleeping;
            sleeping = false;
            lock.wakeAll();
            return wasSleeping;
        }
    }

    /**
     * Lets the working thread sleep on the given lock for the given delay
     * (0 means until woken). Returns true if it was woken by an offer,
     * false if the delay ran out.
     */
    @Override
    public boolean offerWithin(WaitLock lock, long delay) {
        synchronized (lock) {
            sleeping = true;
            if (delay > 0) {
                lock.await(delay);
            } else {
                lock.await();
            }
            boolean woken = !sleeping;
            sleeping = false;
            // Woken by an offer: new work is queued, so the caller looks again at once.
            // A timeout means the timed task is due.
            return woken;
        }
    }

    @Override
    public void setDelay(long delay) {
        this.delay = delay;
    }

    /** The delay of the last sleep. */
    public long getDelay() {
        return delay;
    }

    @Override
    public void fail(Throwable error) {
        failure = error;
    }

    /** The failure reported when the working thread exited, or null. */
    public Throwable getFailure() {
        return failure;
    }
}
