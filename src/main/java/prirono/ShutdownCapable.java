package prirono;

/**
 * Marks objects whose shutdown resolves the requested status and reason
 * into the final result before it is set.
 */
public interface ShutdownCapable {
}
