/*
 * Closes each socket in the given array with the reason, then closes all sockets of the owner's
 * factory with it and unregisters the factory. With an empty array only the factory steps run.
 */
package prirono;

class ShutdownAllTask implements Runnable {
    final TcpSelectThread owner;
    private final SocketBase[] sockets;
    private final ShutdownReason sink;

    ShutdownAllTask(final TcpSelectThread owner, final SocketBase[] sockets,
            final ShutdownReason sink) {
        super();
        this.owner = owner;
        this.sockets = sockets;
        this.sink = sink;
    }

    @Override
    public void run() {
        int i = 0;
        while (i < this.sockets.length) {
            this.sockets[i].closeWith(this.sink);
            ++i;
        }

        SocketFactory.closeAll(TcpSelectThread.getFactory(this.owner), this.sink);
        SocketFactory.unregister(TcpSelectThread.getFactory(this.owner), TcpSelectThread.getFactory(this.owner));
    }
}
