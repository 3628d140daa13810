package prirono.collect.util;

/** A chained hash-table entry of {@link ObjectLongMap}: key, its cached hash, the long value and the next entry in the bucket. */
final class LongMapEntry {
    final Object key;
    final int hash;
    long value;
    LongMapEntry next;

    LongMapEntry(Object key, int hash, long value, LongMapEntry next) {
        this.key = key;
        this.hash = hash;
        this.value = value;
        this.next = next;
    }
}
