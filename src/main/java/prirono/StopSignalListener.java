package prirono;

/**
 * Receives stop signals.
 */
public interface StopSignalListener {
    void onEvent(StopSignal signal);
}
