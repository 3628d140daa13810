package prirono.util;

import prirono.Log2;

/** Run once a child process has exited: logs its exit value and run time, and shuts its handler down. */
final class ExitWatchTask implements Runnable {
    private final ChildProcess child;

    ExitWatchTask(ChildProcess child) {
        this.child = child;
    }

    public void run() {
        final Process process = ChildProcess.getProcess(child);
        final long ran = System.currentTimeMillis() - ChildProcess.getStartTime(child);
        Log2.log("Child process " + ChildProcess.getId(child) + " exited with " + process.exitValue() + " after " + ran + " ms", 15, "pchild");
        child.shutdown();
    }
}
