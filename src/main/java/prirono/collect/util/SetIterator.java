package prirono.collect.util;

/**
 * Iterator over a set. The element last returned is taken out of the set with {@link #current()}
 * (named remove2 in HashArraySetIterator); either name forwards to the other.
 */
public interface SetIterator extends IIterator {
    /** The shared iterator over nothing. */
    EmptyIterator EMPTY = new EmptyIterator();

    /** Removes the element last returned and returns it. */
    default Object current() {
        return remove2();
    }

    /** Same as {@link #current()}. */
    default Object remove2() {
        return current();
    }
}
