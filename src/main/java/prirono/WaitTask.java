package prirono;

/**
 * A task run while waiting, e.g. for a child process or an unregistration.
 */
public interface WaitTask extends Task {
    @Override
    void run();
}
