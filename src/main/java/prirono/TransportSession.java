package prirono;

/**
 * A transport session of a socket system: decides for each connection
 * method which kind of connection (direct, through a proxy) it uses.
 */
public abstract class TransportSession {
    /** The connection type for the given method. */
    public abstract ConnectionType typeOf(ConnectionMethod method);
}
