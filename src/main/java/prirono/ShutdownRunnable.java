/*
 * Runnable that takes the task BlockingRunner.getTask returns for owner, completes it first with
 * the task itself and then with the stored ShutdownReason; toString names that task.
 */
package prirono;

public class ShutdownRunnable implements Runnable {
    final BlockingRunner owner;
    private final ShutdownReason listener;

    ShutdownRunnable(BlockingRunner owner, ShutdownReason listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public String toString() {
        return "Shutdown for " + BlockingRunner.getTask(owner);
    }

    @Override
    public void run() {
        BlockingOperation.complete(BlockingRunner.getTask(owner), BlockingRunner.getTask(owner));
        BlockingOperation.completeWith(BlockingRunner.getTask(owner), listener);
    }
}
