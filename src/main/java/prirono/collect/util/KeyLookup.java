package prirono.collect.util;

/** Looks up the value stored for a key. */
public interface KeyLookup {
    Object get(Object key);
}
