package prirono;

/**
 * The context an address is connected or listened on with: the component (parent) whose
 * thread runs the connection, on top of the main and socket systems.
 */
public class ConnectHandler extends InnerSocket {
    public final Stallable parent;

    public ConnectHandler(Stallable parent, MainSystem main, SocketSystem system) {
        super(main, system);
        this.parent = parent;
    }
}
