package prirono;

/**
 * Empty task added as a callback when the socket system starts.
 */
public class EmptyRunnable implements Runnable {

    final SocketSystem system;

    EmptyRunnable(SocketSystem system) {
        this.system = system;
    }

    @Override
    public void run() {}

}
