package prirono;

/**
 * A scheduler that runs posted runnables in order while it is running.
 */
public interface TaskQueue extends TaskScheduler {
    /** True while posted runnables are run. */
    boolean isRunning();

    /** Runs the runnable in turn, on the queue's component. */
    void post(Runnable runnable);
}
