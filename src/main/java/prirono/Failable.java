package prirono;

/**
 * Something whose shutdown status can be taken over by the objects that depend on it.
 */
public interface Failable extends ShutdownStatus {
}
