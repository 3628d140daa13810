package prirono.collect.util;

/** Stands in {@link HashMap} for the null key; all instances are equal and hash to 0. */
final class NullKey {
    NullKey() {
    }

    public int hashCode() {
        return 0;
    }

    public boolean equals(Object o) {
        return o instanceof NullKey;
    }

    public String toString() {
        return "null";
    }
}
