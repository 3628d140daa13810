package prirono;

/**
 * A resource that must be released by calling close.
 */
public interface Releasable {
    void close();
}
