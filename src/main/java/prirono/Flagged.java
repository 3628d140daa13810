package prirono;

/**
 * An object with a running status that moves to a shutdown status once.
 */
public interface Flagged extends ShutdownStatus {
    /** True once a shutdown status is set. */
    default boolean isShutdown() {
        return isSuccess();
    }

    default boolean isStopped() {
        return isShutdown();
    }
}
