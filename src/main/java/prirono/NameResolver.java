package prirono;

/**
 * Resolves host names for the socket system.
 */
public interface NameResolver {
}
