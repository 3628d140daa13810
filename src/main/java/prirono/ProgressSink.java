package prirono;

/**
 * Receives the progress of an operation in percent.
 */
public interface ProgressSink {
    void update(int percent);
}
