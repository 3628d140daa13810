package prirono.util;

import prirono.Log2;

/**
 * Run when a child process's handler has shut down: a process still running is destroyed, so
 * that it does not outlive its handler.
 */
final class WaitTask implements Runnable {
    private final ChildProcess child;

    WaitTask(ChildProcess child) {
        this.child = child;
    }

    public void run() {
        final Process process = ChildProcess.getProcess(child);
        if (process.isAlive()) {
            Log2.log("Destroying child process " + ChildProcess.getId(child) + " still running at shutdown", 15, "pchild");
            process.destroy();
        }
    }
}
