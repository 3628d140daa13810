package prirono.util;

/**
 * Something read from a source text that can say where it stands: its {@link SourceLocation} and a
 * description for messages. The decompiled implementors name the description describe,
 * describePosition or getDescription, and the location getLocation, normalize or getIdentity; each
 * name forwards to the next of its kind, round to the first, so an implementor gives one of each.
 */
public interface CharStream {

    /** A description of the position, for messages. */
    default String describe() {
        return getDescription();
    }

    /** Same as {@link #describe()}. */
    default String getDescription() {
        return describePosition();
    }

    /** Same as {@link #describe()}. */
    default String describePosition() {
        return describe();
    }

    /** The context put before messages about this position. */
    default String getContext() {
        return describe();
    }

    /** The location in the source. */
    default SourceLocation getLocation() {
        return normalize();
    }

    /** Same as {@link #getLocation()}. */
    default SourceLocation normalize() {
        return getIdentity();
    }

    /** Same as {@link #getLocation()}. */
    default SourceLocation getIdentity() {
        return getLocation();
    }

    /** The position of the named part (an attribute) of this one; this one when there is none. */
    default CharStream withFilter(String tag) {
        return this;
    }

    /** Writes the description into stream. */
    default TextAppender writeToStream(TextAppender stream) {
        return stream.appendString(describe());
    }
}
