package prirono;

/**
 * Data that goes with an event of a ConnectionHandler2.
 */
public interface Attachment {
}
