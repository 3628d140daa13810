package prirono;

/**
 * The selector a selection handler is registered with.
 */
public interface IoSelector {
}
