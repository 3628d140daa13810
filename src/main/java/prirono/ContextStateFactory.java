package prirono;

/**
 * Creates the per-component state of a transport: its selector and its listeners.
 */
public interface ContextStateFactory {
    LinkEndpoint listen(SocketContext context, TcpAddress address);

    DuplexChannel newSelector(Stallable component);
}
