package prirono;

/**
 * Something registered that can be cancelled.
 */
public interface Cancellable {
    void cancel();
}
