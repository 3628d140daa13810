/*
 * Logs at level 12 that the wait for FIN on its socket has ended, then aborts that socket with
 * SocketEvents.closedReason().
 */
package prirono;

class SocketCloseTask implements Runnable {
    private final SocketHandler socket;

    SocketCloseTask(final SocketHandler socket) {
        super();
        this.socket = socket;
    }

    @Override
    public void run() {
        Log2.log("CarefulSocketCloser gives up waiting" + " for FIN on " + this.socket, 12, "socksys");
        this.socket.abortWith(SocketEvents.closedReason());
    }
}
