package prirono;

/**
 * Data that goes with an event of a ConnectionHandler2, and what address
 * properties are checked against; routes are attachments.
 */
public interface Attachment {
}
