package prirono.util;

/**
 * A byte buffer that is written at the end, read at the front, and can return to a marked read
 * position. Bytes a {@link ByteVisitor} holds are added with accept (named fillFrom by
 * OctoBuffer); either name forwards to the other.
 */
public interface MarkableBuffer extends ByteWriter {
    void mark();

    void reset();

    /** Appends the bytes the visitor holds; returns the count. */
    default int accept(ByteVisitor visitor) {
        return fillFrom(visitor);
    }

    /** Same as {@link #accept(ByteVisitor)}. */
    default int fillFrom(ByteVisitor visitor) {
        return accept(visitor);
    }
}
