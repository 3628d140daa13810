package prirono;

/**
 * An address along a path of addresses whose properties can be looked up.
 */
public abstract class BaseAddress extends PathAddress {

    /** The value of the given property for this address, or null. */
    public abstract Object getProperty(AddressProperty property);
}
