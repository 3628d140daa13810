/*
 * Runnable that defers a call to ConnectionHandler2.dispatch with the handler, shutdown reason and
 * attachment captured at construction, so the dispatch can be queued.
 */
package prirono;

class DeliverTask implements Runnable {
    final ConnectionHandler2 target;
    private final ShutdownReason peer;
    private final Attachment sink;

    DeliverTask(final ConnectionHandler2 target, final ShutdownReason peer,
            final Attachment sink) {
        super();
        this.target = target;
        this.peer = peer;
        this.sink = sink;
    }

    @Override
    public void run() {
        ConnectionHandler2.dispatch(this.target, this.peer, this.sink);
    }
}
