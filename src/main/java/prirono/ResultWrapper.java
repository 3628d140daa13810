package prirono;

/**
 * A component that ends with a result and is stopped by a stop message.
 */
public interface ResultWrapper {
    /** Stops the component with the given message. */
    void onMessage(StopSignal message);
}
