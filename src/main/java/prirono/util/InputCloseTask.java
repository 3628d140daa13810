package prirono.util;

import java.io.IOException;

import prirono.Log2;

/** Closes the streams that read a child process's standard output and error. */
final class InputCloseTask implements Runnable {
    private final ChildProcess child;

    InputCloseTask(ChildProcess child) {
        this.child = child;
    }

    public void run() {
        final Process process = ChildProcess.getProcess(child);
        try {
            process.getInputStream().close();
            process.getErrorStream().close();
        } catch (IOException e) {
            Log2.log(e, "Cannot close input of child process " + ChildProcess.getId(child), 15, "pchild");
        }
    }
}
