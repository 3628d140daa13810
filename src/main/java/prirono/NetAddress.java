package prirono;

/**
 * A network address.
 */
public interface NetAddress {
}
