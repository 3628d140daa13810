package prirono.collect.util;

/** An iterator that can remove the element it stands on. */
public interface Cursor extends IIterator {
    /** Removes the element last returned and returns it. */
    Object remove();
}
