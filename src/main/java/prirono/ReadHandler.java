package prirono;

/**
 * Called when data can be read from a socket.
 */
public interface ReadHandler {
    void onReadable();
}
