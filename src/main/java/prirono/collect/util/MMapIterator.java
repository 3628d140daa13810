package prirono.collect.util;

/**
 * Iterator of the own maps: steps over keys, reads values, and removes the current entry with
 * {@link #remove()} (named loadCurrent in ArrayMapIterator); either name forwards to the other.
 */
public interface MMapIterator extends MutableMapIterator, SetIterator {

    @Override
    default Object remove() {
        return loadCurrent();
    }

    /** Same as {@link #remove()}. */
    default Object loadCurrent() {
        return remove();
    }

    @Override
    default Object current() {
        return remove();
    }

    @Override
    default Object remove2() {
        return remove();
    }

    @Override
    default int size() {
        return size2();
    }

    /** Same as {@link #size()}. */
    default int size2() {
        return length();
    }
}
