package prirono.collect.util;

/**
 * Iterator of the own collection library. The decompiled implementors name the step
 * {@code next} or {@code nextKey} and the count {@code size} or {@code length}; each pair is
 * one operation, so either name forwards to the other and an implementor gives one of them.
 */
public interface IIterator {
    boolean hasNext();

    /** Steps to and returns the next element (the next key of a map). */
    default Object next() {
        return nextKey();
    }

    /** Same as {@link #next()}. */
    default Object nextKey() {
        return next();
    }

    /** Total number of elements iterated over. */
    default int size() {
        return length();
    }

    /** Same as {@link #size()}. */
    default int length() {
        return size();
    }
}
