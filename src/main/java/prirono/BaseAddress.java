package prirono;

import prirono.collect.util.MapCollection;

/**
 * An address along a path of addresses (a route) whose properties can be looked up.
 */
public abstract class BaseAddress extends PathAddress {

    protected BaseAddress(MapCollection attributes) {
        super(attributes);
    }

    /** The value of the given property for this address, or null. */
    public abstract Object getProperty(AddressProperty property);
}
