package prirono;

public interface Handle extends TaskScheduler {
    /** True while the handle has not finished. */
    default boolean isActive() {
        return !isDone();
    }

    /** Closes the handle. */
    void close();
}
