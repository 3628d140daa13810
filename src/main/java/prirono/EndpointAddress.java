package prirono;

import prirono.collect.util.MapCollection;

/**
 * An address something can listen on: it can be brought to a normal form for lookups and
 * opened as a link for a dispatcher.
 */
public abstract class EndpointAddress extends AttributedNode {

    protected EndpointAddress(MapCollection attributes) {
        super(attributes);
    }

    /** True when the address leaves a part (such as the port) to be chosen. */
    public abstract boolean isWildcard();

    /** The address with its attributes filtered, used as key of the dispatcher table. */
    public abstract EndpointAddress normalize(EntryFilter filter);

    /** Listens on this address on behalf of the given dispatcher. */
    public abstract LinkEndpoint openLink(ConnectHandler context, StreamPrefixDispatcher dispatcher);
}
