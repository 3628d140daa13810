package prirono;

class ConnectTask2 implements Runnable {
    final TcpSelectThread owner;
    private final AbstractCollectionSource expected;

    ConnectTask2(final TcpSelectThread owner, final AbstractCollectionSource expected) {
        super();
        this.owner = owner;
        this.expected = expected;
    }

    @Override
    public void run() {
        // The check and the clear happen together under the factory's lock, so only a run that
        // still matches the current task clears it.
        synchronized (TcpSelectThread.getFactory(this.owner).lock) {
            // If the factory's current task is no longer expected, this run returns without doing
            // anything.
            if (SocketFactory.currentTask(TcpSelectThread.getFactory(this.owner)) != this.expected) {
                return;
            }
            SocketFactory.clearTask(TcpSelectThread.getFactory(this.owner), this.expected);
        }
        // copyOf is called outside the lock, after the task has been cleared.
        this.expected.copyOf();
    }
}
