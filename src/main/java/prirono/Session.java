package prirono;

/**
 * A numbered transport session of a socket system.
 */
public abstract class Session extends TransportSession {
    protected final int id;
    protected final SocketSystem system;

    protected Session(int id, SocketSystem system) {
        this.id = id;
        this.system = system;
    }

    public final int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "session " + id;
    }
}
