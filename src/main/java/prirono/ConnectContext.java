package prirono;

/**
 * What connection attempts and listeners run on: the main system and the socket system.
 */
public class ConnectContext {
    public final MainSystem main;
    public final SocketSystem system;

    public ConnectContext(MainSystem main, SocketSystem system) {
        this.main = main;
        this.system = system;
    }
}
