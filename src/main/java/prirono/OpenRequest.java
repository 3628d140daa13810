package prirono;

/**
 * A pending request to open a session.
 */
public interface OpenRequest {
}
