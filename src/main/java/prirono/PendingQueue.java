package prirono;

/**
 * The tasks a component runs when it shuts down. Tasks are queued until
 * {@link #run} runs them in order, including tasks queued while it runs.
 * Once run, submitted and posted tasks run at once.
 */
public final class PendingQueue {
    private java.util.ArrayList<Runnable> tasks = new java.util.ArrayList<>();
    private boolean running;

    /** True once the queue has started running its tasks. */
    public synchronized boolean isRunning() {
        return running;
    }

    /** Queues the task; if the queue has run already, runs it now and returns false. */
    public boolean submit(Runnable task) {
        synchronized (this) {
            if (tasks != null) {
                tasks.add(task);
                return true;
            }
        }
        task.run();
        return false;
    }

    /** Queues the task like {@link #submit}. */
    public boolean postTask(Runnable task) {
        return submit(task);
    }

    /** Queues the task; returns false and drops it if the queue has run already. */
    public synchronized boolean submitLater(Runnable task) {
        if (tasks == null) return false;
        tasks.add(task);
        return true;
    }

    /** Drops the task (or one equal to it) if it is still queued. */
    public synchronized void remove(Runnable task) {
        if (tasks != null) tasks.remove(task);
    }

    /** Runs the queued tasks once. */
    public void run() {
        synchronized (this) {
            if (running) return;
            running = true;
        }
        while (true) {
            Runnable next;
            synchronized (this) {
                if (tasks.isEmpty()) {
                    tasks = null;
                    return;
                }
                next = tasks.remove(0);
            }
            next.run();
        }
    }
}
