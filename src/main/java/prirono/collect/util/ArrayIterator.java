/*
 * Walks an Object array from front to back with a cursor; next returns the current element and
 * advances, and previous rereads the element that next last returned.
 */
package prirono.collect.util;

public class ArrayIterator implements IIterator {
    private final Object[] array;
    private int idx;

    public ArrayIterator(final Object[] array) {
        this.array = array;
        idx = 0;
    }

    @Override
    public final int length() {  return array.length;  }

    @Override
    public final boolean hasNext() {  return idx < array.length;  }

    @Override
    public final Object next() {  return array[idx++];  }

    /**
     * Needs a prior call to next, since with the cursor at 0 it reads index -1 and throws.
     */
    public final Object previous() {  return array[idx-1];  }
}
