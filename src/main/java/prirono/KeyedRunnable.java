package prirono;

/**
 * A runnable stored under a key.
 */
public interface KeyedRunnable extends Runnable {
    @Override
    void run();
}
