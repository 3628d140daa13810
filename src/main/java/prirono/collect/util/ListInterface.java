package prirono.collect.util;

/** An ordered, growable list of elements. */
public interface ListInterface extends ChildCollection {
    void add(Object element);

    boolean addAll(Collection collection);

    /** Iterates the elements as XML nodes. */
    default NodeIterator nodeIterator() {
        return new NodeIterator(iterator());
    }
}
