package prirono;

/**
 * Receives stop signals.
 */
public interface Listener3 {
    void onEvent(StopSignal signal);
}
