package prirono;

/**
 * Receives status changes.
 */
public interface StatusListener {
    void statusChanged(int status);
}
