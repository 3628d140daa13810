package prirono;

/**
 * Callbacks a stream player gives the client for the events of its stream.
 */
public interface ClientCallbacks {
}
