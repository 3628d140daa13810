package prirono.util;

import java.io.IOException;

import prirono.Log2;

/** Closes the stream that writes to a child process's standard input. */
final class OutputCloseTask implements Runnable {
    private final ChildProcess child;

    OutputCloseTask(ChildProcess child) {
        this.child = child;
    }

    public void run() {
        try {
            ChildProcess.getProcess(child).getOutputStream().close();
        } catch (IOException e) {
            Log2.log(e, "Cannot close output of child process " + ChildProcess.getId(child), 15, "pchild");
        }
    }
}
