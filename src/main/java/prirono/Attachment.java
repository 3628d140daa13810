package prirono;

/**
 * Data that goes with an event delivered to a ConnectionHandler2; filters test its kind.
 */
public interface Attachment {
}
