/*
 * Stallable.channelFor calls this factory, caches the returned channel per factory, and calls
 * create again once that channel is closed.
 */
package prirono;

/**
 * Creates the channel that a component keeps for this factory.
 */
public interface ComponentFactory {
    DuplexChannel create(Stallable component);
}
