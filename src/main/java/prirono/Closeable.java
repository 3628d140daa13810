package prirono;

/**
 * A task that makes progress in steps (advance) whenever it is run, told that something
 * completed, or told that its input became readable. It is stopped through its Handler2 side.
 */
public interface Closeable extends Runnable, CompletionCallback, Handler2, ReadHandler {

    /** Makes as much progress as possible now. */
    void advance();

    @Override
    default void run() {
        advance();
    }

    @Override
    default void onComplete() {
        advance();
    }

    @Override
    default void onReadable() {
        advance();
    }

    /** Nothing to stop beyond the task itself by default. */
    @Override
    default void onData(StopSignal signal) {
    }

    @Override
    default void onClose() {
        onData(StopSignal.stopCalled);
    }

    /** Starts the task by taking its first step. */
    default void start() {
        advance();
    }

    /** Runs the given task for this one; by default at once. */
    default boolean submit(Runnable task) {
        task.run();
        return true;
    }

    default boolean isShutdown() {
        return false;
    }

    /** Creates the task that performs the given action: the timer task advances this one. */
    default Runnable createTask(Actions action) {
        final Closeable self = this;
        return new Runnable() {
            @Override
            public void run() {
                if (!self.isShutdown()) self.advance();
            }

            @Override
            public String toString() {
                return action + " of " + self;
            }
        };
    }
}
