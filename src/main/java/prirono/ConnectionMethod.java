/*
 * A node that becomes a live connection. connectWith builds an endpoint through the subclass's
 * createEndpoint and sets the listener when one is given. connect takes the caller's
 * SocketSystem2, asks a new transport session for this method's type, and calls
 * connectWithTransport with no request buffer. Subclasses also supply copies filtered by an
 * EntryFilter such as PropertyMapper.
 */
package prirono;

import prirono.collect.util.MapCollection;
import prirono.util.OctoBuffer;

/**
 * Parent class for connection methods.
 <p>
 An active connection is created from a connection method with
 {@link #connect connect} or {@link #connectWith connectWith}.
 */
public abstract class ConnectionMethod extends AttributedNode {

    /**
     * Returns actual connection (which may not be ready yet),
     * with the given listener set if it is not null.
     */
    public final LinkEndpoint connectWith(SocketSystem2 sys, Handler3 listener) {
        LinkEndpoint endp = createEndpoint(sys);
        if (listener != null) endp.setListener(listener);
        return endp;
    }

    /**
     * Returns actual connection (which may not be ready yet).
     */
    public abstract ConnectingStream connectWithTransport(SocketSystem2 sys, ConnectionType transport, OctoBuffer request);

    /**
     * Returns this connection method filtered by the given filter.
     */
    public abstract ConnectionMethod filtered(EntryFilter method);

    public abstract LinkEndpoint createEndpoint(SocketSystem2 system);

    public final ConnectingStream connect(Stallable caller) {
        SocketSystem2 sys = caller.getSocketSystem();
        // getTransport creates a new session on every call, so each connect uses its own session.
        return connectWithTransport(sys, sys.getTransport().typeOf(this), null);
    }

    protected ConnectionMethod(MapCollection map) {
        super(map);
    }
}
