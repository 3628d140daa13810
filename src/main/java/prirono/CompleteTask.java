/*
 * Callback that, on completion, passes the socket handler and buffer fixed at construction to
 * SocketEvents.deliverBuffer.
 */
package prirono;

class CompleteTask implements CompletionCallback {
    private final SocketHandler connection;
    private final prirono.util.OctoBuffer buffer;

    CompleteTask(final SocketHandler connection, final prirono.util.OctoBuffer buffer) {
        super();
        this.connection = connection;
        this.buffer = buffer;
    }

    @Override
    public void onComplete() {
        SocketEvents.deliverBuffer(this.connection, this.buffer);
    }
}
