package prirono;

/**
 * Marks components that hold a result (shutdown status and payload).
 */
public interface ResultWrapper {
}
