package prirono;

/**
 * A group of tasks started together; once the group is stopped, the stop
 * signal is handed to the tasks that have not run yet.
 */
public class TaskGroup {
    private StopSignal stopSignal;

    public synchronized boolean isStopped() {
        return stopSignal != null;
    }

    /** Stops the group with the given signal; later calls keep the first signal. */
    public synchronized void stop(StopSignal signal) {
        if (stopSignal == null) stopSignal = signal;
    }

    static StopSignal getStopSignal(TaskGroup group) {
        synchronized (group) {
            return group.stopSignal;
        }
    }
}
