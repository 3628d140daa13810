package prirono.collect.util;

/** The map of no entries. */
final class EmptyMapCollection extends EmptyCollection implements MapCollection {

    EmptyMapCollection() {
    }

    public Object get(Object key) {
        return null;
    }

    public IMapIterator mapIterator() {
        return pairIterator();
    }
}
