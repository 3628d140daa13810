package prirono.collect.util;

/** Base interface of the own collection library. */
public interface Collection {
    int size();

    boolean isEmpty();

    boolean containsKey(Object key);

    /** The elements (keys of a map) in iteration order. */
    Object[] keys();

    /** Copies the elements into target, which must have room for size() of them; returns the count. */
    int keys(Object[] target);

    IIterator iterator();

    /** Iterates the elements in order (same as {@link #iterator()} unless a list gives more). */
    default IIterator listIterator() {
        return iterator();
    }

    /** The first element; throws NoSuchElementException when empty (OrderedCache gives null). */
    Object getFirstKey();
}
