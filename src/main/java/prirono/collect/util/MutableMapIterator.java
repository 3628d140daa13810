package prirono.collect.util;

/** A key/value iterator that can remove the entry it stands on. */
public interface MutableMapIterator extends IMapIterator, Cursor {
}
