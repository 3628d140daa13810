package prirono;

/**
 * What a socket reports as its own or its peer's end (see AddressBase).
 */
public interface Address {
}
