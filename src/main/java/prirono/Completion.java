package prirono;

/**
 * Interface through which WorkerThread waits on its executor lock with a delay, reports that
 * delay, and reports the throwable its thread exited with.
 */
public interface Completion {
    void fail(final Throwable error);
    
    void setDelay(final long delay);
    
    boolean offer(final WaitLock lock);
    
    boolean offerWithin(final WaitLock lock, final long delay);
}
