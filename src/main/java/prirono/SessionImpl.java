package prirono;

/**
 * The transport session of a socket system without proxy configuration:
 * every connection method is connected directly.
 */
public final class SessionImpl extends Session {
    public SessionImpl(int id, SocketSystem system) {
        super(id, system);
    }

    @Override
    public ConnectionType typeOf(ConnectionMethod method) {
        return ConnectionType.DIRECT;
    }
}
