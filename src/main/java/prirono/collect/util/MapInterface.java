package prirono.collect.util;

/** A modifiable map of the own collection library. */
public interface MapInterface extends MapCollection {
    /** Stores value under key; returns the previous value or null. */
    Object put(Object key, Object value);

    void putAll(MapCollection map);

    /** Removes key; returns its value or null. */
    Object remove(Object key);

    MMapIterator iterator();

    MutableMapIterator mapIterator();
}
