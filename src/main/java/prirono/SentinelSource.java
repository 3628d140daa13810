package prirono;

/**
 * Source of a sentinel object that marks the end of a chain.
 */
public interface SentinelSource {
    Object getSentinel();
}
