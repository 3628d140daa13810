package prirono;

/**
 * First task of the pending queue of an ImmediateShutdown: when the queue runs at shutdown it
 * calls the object's onStop.
 */
final class ExecuteTask implements Runnable {
    private final ImmediateShutdown owner;

    ExecuteTask(ImmediateShutdown owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onStop();
    }

    @Override
    public String toString() {
        return "onStop of " + owner;
    }
}
