package prirono;

/**
 * A connection handle that takes data.
 */
public interface ExtendedSink extends ConnectionHandle {
}
