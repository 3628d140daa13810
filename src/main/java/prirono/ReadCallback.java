package prirono;

/**
 * Called when data is available on a socket.
 */
public interface ReadCallback {
    void readAvailable();
}
