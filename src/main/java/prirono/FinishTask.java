package prirono;

/**
 * Ends an HTTP connection after an exchange that is not let through: the reading stops and
 * the connector of the connection shuts down.
 */
final class FinishTask implements Runnable {
    private final HttpConnectionTask owner;

    FinishTask(HttpConnectionTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        HttpConnectionTask.getBuffer(owner).close();
        ChannelConnector.makeRunnable(owner.host, 40001).run();
    }

    @Override
    public String toString() {
        return "Finish " + owner;
    }
}
