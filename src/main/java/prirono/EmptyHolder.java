package prirono;

/**
 * Declares no fields or methods, only the implicit no-argument constructor.
 */
public final class EmptyHolder {
}
