package prirono.collect.util;

/** A collection of unique elements. */
public interface SetInterface extends Collection {
    /** Adds the element; false when it was there already. */
    boolean add(Object element);

    boolean addAll(Collection collection);
}
