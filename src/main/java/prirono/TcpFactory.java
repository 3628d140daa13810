package prirono;

/**
 * A socket factory that owns the sockets of one component. Sockets moved to
 * its component are created anew by the waiting move tasks once the factory
 * takes them.
 */
public abstract class TcpFactory extends SocketFactory {
    private final java.util.ArrayList<Runnable> pendingMoves = new java.util.ArrayList<>();

    /** Queues the move task; it runs again once the factory takes pending moves. */
    static void attach(TcpFactory factory, SocketMoveTask task) {
        synchronized (factory.pendingMoves) {
            factory.pendingMoves.add(task);
        }
        if (factory.stallable != null) factory.stallable.scheduleMT(new Runnable() {
            @Override
            public void run() {
                factory.runPendingMoves();
            }
        });
    }

    /** Runs the queued move tasks. */
    public final void runPendingMoves() {
        Runnable[] tasks;
        synchronized (pendingMoves) {
            tasks = pendingMoves.toArray(new Runnable[0]);
            pendingMoves.clear();
        }
        for (Runnable t : tasks) t.run();
    }
}
