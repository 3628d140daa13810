package prirono;

/**
 * The context sockets are created in: the component whose thread runs them,
 * on top of the main and socket systems.
 */
public class SocketContext extends ConnectContext {
    public final Stallable executor;

    public SocketContext(Stallable executor, MainSystem main, SocketSystem system) {
        super(main, system);
        this.executor = executor;
    }
}
