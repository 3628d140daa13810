package prirono.util;

/** Run when a task of a {@link TaskQueue} has finished: frees its place and starts waiting tasks. */
public final class TaskDoneRunnable implements Runnable {
    private final TaskQueue queue;
    private final GuardedTask task;

    public TaskDoneRunnable(TaskQueue queue, GuardedTask task) {
        this.queue = queue;
        this.task = task;
    }

    public void run() {
        TaskQueue.pendingOf(queue).remove(task);
        TaskQueue.runnableOf(queue).run();
    }
}
