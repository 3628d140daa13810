package prirono;

import prirono.collect.util.MapCollection;

/**
 * A route to a target: a chain of addresses, each inside its parent, or a
 * combination of alternative child routes. Proxy rules walk it to decide how
 * to connect.
 */
public abstract class Route extends LinkAddress implements Attachment {
    protected Route(MapCollection attributes) {
        super(attributes);
    }

    /** The alternative routes this route combines; null for a plain address. */
    public Route[] children() {
        return null;
    }

    /** The enclosing route, or null at the outermost one. */
    @Override
    public abstract Route getParent();

    /** The kind of route; 1024 is a plain (direct) address. */
    public int getType() {
        return 1024;
    }

    /** The value of an address attribute on this route. */
    public Object attribute(AddressProperty property) {
        return attributeValue(property);
    }
}
