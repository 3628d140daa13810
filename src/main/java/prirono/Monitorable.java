package prirono;

/**
 * Marks parts that provide metrics for monitoring.
 */
public interface Monitorable {
}
