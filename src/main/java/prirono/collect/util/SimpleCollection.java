package prirono.collect.util;

/** A list with positional access at both ends. */
public interface SimpleCollection extends ListInterface {
    boolean addLast(Object element);

    Object get(int index);

    Object getLast();

    Cursor listIterator();
}
