package prirono;

/**
 * The context links are opened in: the component of the main system runs
 * them, on top of the main and socket systems.
 */
public class LinkContext extends SocketContext implements PropertyContext {
    public LinkContext(MainSystem main, SocketSystem system) {
        super((Stallable) main, main, system);
    }
}
