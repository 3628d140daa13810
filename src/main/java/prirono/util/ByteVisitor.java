package prirono.util;

/** Something that writes bytes it holds into a given writer. */
public interface ByteVisitor {
    /** Writes the bytes into out; returns the count. */
    int accept(ByteWriter out);

    /** Same as {@link #accept(ByteWriter)}. */
    default int writeTo(OctoBuffer out) {
        return accept(out);
    }

    /** Same as {@link #accept(ByteWriter)}. */
    default int visit(ByteArray out) {
        return accept(out);
    }
}
