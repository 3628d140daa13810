package prirono;

/**
 * A stream service bound to one or more prefixes of a dispatcher. It learns
 * where it was bound, is told when binding failed, gets the task that
 * releases its prefixes and is shut down with the dispatcher.
 */
public interface PrefixHandler {
    void onBound(StreamPrefixDispatcher dispatcher, String kind, EndpointAddress address);

    void reject(int code, String message);

    void setReleaser(ArrayRunnable releaser);

    void shutdown(ShutdownReason reason);

    /** Tells the service an address it is reached at. */
    void onAddress(BaseAddress address);
}
