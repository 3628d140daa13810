package prirono;

/**
 * Runnables posted to an event loop before it runs. {@link #run} runs the
 * queued ones; afterwards added runnables run at once. As a child of the
 * loop the queue is stopped with it: stopped, it drops what it holds and
 * runs its completion callbacks.
 */
public final class RunnableQueue implements TaskScheduler {
    private final java.util.ArrayList<Runnable> queue = new java.util.ArrayList<>();
    private final java.util.ArrayList<Runnable> callbacks = new java.util.ArrayList<>();
    private boolean running;
    private boolean done;
    private Object reason;

    /** Adds the runnable; once the queue runs, the runnable runs at once. */
    public void add(Runnable r) {
        synchronized (this) {
            if (done) return;
            if (!running) {
                queue.add(r);
                return;
            }
        }
        r.run();
    }

    /** Runs the queued runnables; later ones run at once. */
    public void run() {
        while (true) {
            Runnable next;
            synchronized (this) {
                if (done) return;
                if (queue.isEmpty()) {
                    running = true;
                    return;
                }
                next = queue.remove(0);
            }
            next.run();
        }
    }

    @Override
    public boolean submit(Runnable task) {
        synchronized (this) {
            if (!done) {
                callbacks.add(task);
                return true;
            }
        }
        task.run();
        return false;
    }

    @Override
    public synchronized boolean submitLater(Runnable task) {
        return callbacks.remove(task);
    }

    @Override
    public synchronized boolean isDone() {
        return done;
    }

    @Override
    public void onData(StopSignal signal) {
        finish(signal);
    }

    @Override
    public void onClose() {
        finish(CloseReason.CLOSED);
    }

    private void finish(Object why) {
        Runnable[] toRun;
        synchronized (this) {
            if (done) return;
            done = true;
            reason = why;
            queue.clear();
            toRun = callbacks.toArray(new Runnable[0]);
            callbacks.clear();
        }
        for (Runnable r : toRun) r.run();
    }

    @Override
    public synchronized int getCode() {
        return done ? 40001 : 10000;
    }

    @Override
    public synchronized String getMessage() {
        return done ? String.valueOf(reason) : "running";
    }

    @Override
    public synchronized Object getData() {
        return reason;
    }

    @Override
    public synchronized boolean isSuccess() {
        return done;
    }

    @Override
    public synchronized boolean isFailed() {
        return !done;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public Stallable getContext() {
        return null;
    }

    @Override
    public String toString() {
        return "event queue (" + queue.size() + " waiting)";
    }
}
