package prirono;

/**
 * Ends an exchange on a tunnelled HTTP connection (an answer passed on in full, or a message not
 * let through): the reader goes on with the next message of the connection, which ends when its
 * source does.
 */
final class FinishTask implements Runnable {
    private final HttpConnectionTask owner;

    FinishTask(HttpConnectionTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        HttpConnectionTask.getBuffer(owner).dispatch(owner);
    }

    @Override
    public String toString() {
        return "Finish " + owner;
    }
}
