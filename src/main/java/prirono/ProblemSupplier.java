package prirono;

/**
 * Supplies problems on demand.
 */
public interface ProblemSupplier {
}
