package prirono.collect.util;

/** A comparator of the own collection library. */
public interface IComparator extends Comparator {
}
