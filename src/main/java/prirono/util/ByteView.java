package prirono.util;

/**
 * A view of bytes held in a ring over a backing array: the content starts at the read index and
 * may wrap around to the array's start.
 */
public interface ByteView {
    /** The number of bytes held. */
    int getSize();

    boolean isEmpty();

    /** The stream position of the first byte held. */
    long getBaseOffset();

    /** The index in the backing array of the first byte held. */
    int getReadIndex();

    /** The backing array, not a copy. */
    byte[] array();

    /** Whether the content wraps around the end of the backing array. */
    boolean isWrapped();

    /** A copy of the content; nothing is consumed. */
    byte[] toByteArray();

    /** Same as {@link #getSize()}. */
    default int size() {
        return getSize();
    }

    /** Same as {@link #array()}. */
    default byte[] getArray() {
        return array();
    }

    /** Same as {@link #getReadIndex()}. */
    default int getOffset() {
        return getReadIndex();
    }

    /**
     * Whether the content is best taken whole from {@link #getBytes()}: it fills the backing array
     * exactly, or it wraps, so that it is not one run of {@link #getArray()}.
     */
    default boolean isFullArray() {
        return isWrapped() || (getReadIndex() == 0 && getSize() == array().length);
    }

    /** The content as one array: the backing array when it holds exactly the content, else a copy. */
    default byte[] getBytes() {
        byte[] a = array();
        return getReadIndex() == 0 && getSize() == a.length ? a : toByteArray();
    }
}
