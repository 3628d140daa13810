package prirono;

/**
 * A task that can be run.
 */
public interface Task extends Runnable {
    @Override
    void run();
}
