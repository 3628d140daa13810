package prirono;

import prirono.collect.util.MapCollection;

/**
 * The address of a link end point; once bound, it knows its local socket
 * address.
 */
public abstract class LinkAddress extends EndpointAddress {
    protected LinkAddress(MapCollection attributes) {
        super(attributes);
    }

    /** The local socket address the link is bound to. */
    public EndPoint getLocal() {
        return getStatus();
    }
}
