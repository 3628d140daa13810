package prirono.collect.util;

/** Read access to a map of the own collection library; iteration steps over the keys. */
public interface MapCollection extends Collection, KeyLookup {
    /** The map of no entries. */
    MapCollection EMPTY = new EmptyMapCollection();

    /** The value stored for key, or null. */
    Object get(Object key);

    IMapIterator mapIterator();

    /** Same as {@link #mapIterator()}. */
    default IMapIterator pairIterator() {
        return mapIterator();
    }

    /** Same as {@link #mapIterator()}. */
    default IMapIterator entryIterator() {
        return mapIterator();
    }

    /** Iterates the keys. */
    default IIterator keyIterator() {
        return mapIterator();
    }
}
