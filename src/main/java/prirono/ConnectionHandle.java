package prirono;

/**
 * A connection created by a ConnectionProvider, with its shutdown status.
 */
public interface ConnectionHandle extends DuplexChannel {
}
