package prirono.util;

import prirono.collect.util.HashSet2;

/** Starts the tasks waiting in a {@link TaskQueue} while fewer than its limit are running. */
final class QueueRunnable implements Runnable {
    private final TaskQueue queue;

    QueueRunnable(TaskQueue queue) {
        this.queue = queue;
    }

    public void run() {
        final HashSet2 running = TaskQueue.pendingOf(queue);
        while (running.size() < TaskQueue.maxPending(queue)) {
            final GuardedTask next = (GuardedTask) TaskQueue.taskSlots(queue).poll();
            if (next == null) return;
            running.add(next);
            next.runTask();
        }
    }
}
