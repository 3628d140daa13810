package prirono;

/**
 * Is told the port the client listens on once it is up.
 */
public interface CompletionHandler {
    void onPort(int port);
}
