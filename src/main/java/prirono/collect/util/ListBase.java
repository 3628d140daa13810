package prirono.collect.util;

/** A list whose elements can be read by position (RingList is one). */
public interface ListBase extends IndexedSource {
}
