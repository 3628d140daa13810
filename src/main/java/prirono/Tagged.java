package prirono;

/**
 * Marks objects that carry a type tag for the diagnostics dump.
 */
public interface Tagged {
}
