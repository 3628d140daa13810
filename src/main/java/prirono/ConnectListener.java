package prirono;

/**
 * Listener registered on a Connectable.
 */
public interface ConnectListener extends WriteHandler {
}
