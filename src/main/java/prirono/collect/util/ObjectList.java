package prirono.collect.util;

/** A plain growable list of objects, taken or iterated in the order added. */
public final class ObjectList {
    private Object[] items;
    private int first;
    private int size;

    public ObjectList(int capacity) {
        items = new Object[Math.max(1, capacity)];
    }

    public void add(Object item) {
        if (first + size == items.length) {
            Object[] grown = size * 2 > items.length ? new Object[size * 2] : items;
            System.arraycopy(items, first, grown, 0, size);
            if (grown == items) java.util.Arrays.fill(items, size, items.length, null);
            items = grown;
            first = 0;
        }
        items[first + size++] = item;
    }

    /** Takes the first item, or null when empty. */
    public Object poll() {
        if (size == 0) return null;
        Object item = items[first];
        items[first++] = null;
        if (--size == 0) first = 0;
        return item;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    /** Iterates a copy of the items held now. */
    public IIterator iterator() {
        Object[] copy = new Object[size];
        System.arraycopy(items, first, copy, 0, size);
        return new ArrayIterator(copy);
    }
}
