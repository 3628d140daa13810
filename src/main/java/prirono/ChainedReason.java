package prirono;

import prirono.util.TextAppender;

/**
 * A shutdown reason that adds a description to an inner reason.
 */
public interface ChainedReason {
    /** Writes this link's own description. */
    void describeTo(TextAppender appender);

    /** The reason this one wraps. */
    Object getCause();

    /** The next link of the chain; the same object as getCause. */
    Object getInner();
}
