package prirono;

/**
 * The context of a stream carried inside another connection.
 */
public class InnerSocket extends LinkContext {
    public InnerSocket(MainSystem main, SocketSystem system) {
        super(main, system);
    }
}
