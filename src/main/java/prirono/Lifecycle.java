package prirono;

/**
 * Marks platform parts that are started and stopped with the system.
 */
public interface Lifecycle {
}
