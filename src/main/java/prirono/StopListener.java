package prirono;

/**
 * Receives the stop signal of a component.
 */
public interface StopListener extends ExtendedSink {
}
