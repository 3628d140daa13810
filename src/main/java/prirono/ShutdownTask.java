/*
 * Captures a target, a code and an argument so that the target's handleShutdown call can be queued
 * and run later as a Runnable.
 */
package prirono;

public class ShutdownTask implements Runnable {

    final AbstractShutdownable target;
    private final int code;
    private final Object arg;

    ShutdownTask(AbstractShutdownable t, int reason, Object a) {
        target = t;
        code = reason;
        arg = a;
    }

    @Override
    public void run() {
        this.target.handleShutdown(this.code, this.arg);
    }

    @Override
    public String toString() {
        return "arShutdown(" + arg + ") on " + target;
    }
}
