package prirono;

/**
 * An address given as host and port.
 */
public interface AddressSpec {
    int getPort();
}
