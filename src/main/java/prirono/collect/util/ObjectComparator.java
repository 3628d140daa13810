package prirono.collect.util;

/** A comparator of arbitrary objects (see {@link Comparators} for the shared ones). */
public interface ObjectComparator extends IComparator {
}
