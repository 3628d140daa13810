package prirono;

import prirono.collect.util.MapCollection;
import prirono.util.OctoBuffer;
import prirono.util.TextAppender;

/**
 * A network address: it can be connected to and listened on, and remapped by attribute
 * filters.
 */
public abstract class AddressBase extends AttributeSource implements Address {

    protected AddressBase(MapCollection attributes) {
        super(attributes);
    }

    /** Starts a connection attempt to this address. */
    public abstract ConnectingStream connect(ConnectHandler handler, ConnectionType type, OctoBuffer initialData);

    /** Starts listening on this address. */
    public abstract LinkEndpoint listen(ConnectHandler handler);

    /** The address with its attributes filtered by the given filter. */
    public abstract AddressBase remapWith(EntryFilter filter);

    public abstract TextAppender appendTo(TextAppender b);

    /** The socket address, or null for addresses that are not directly a socket. */
    public EndPoint getAddress() {
        AttributeSource parent = getParent();
        return parent instanceof AddressBase ? ((AddressBase) parent).getAddress() : null;
    }

    @Override
    public EndPoint getLocal() {
        return getAddress();
    }

    /** The kind of transport this address uses. */
    public int getPort() {
        AttributeSource parent = getParent();
        return parent instanceof AddressBase ? ((AddressBase) parent).getPort() : 0;
    }

    @Override
    public EndpointAddress normalize(EntryFilter filter) {
        return remapWith(filter);
    }

    @Override
    public LinkEndpoint openLink(ConnectHandler context, StreamPrefixDispatcher dispatcher) {
        return listen(context);
    }
}
