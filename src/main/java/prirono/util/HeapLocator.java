package prirono.util;

/**
 * An entry of a {@link LocatorHeap}: the key it is ordered by, a value, its index in the heap and
 * the heap that holds it. The heap is asked and set as owner (isOwnedBy/setOwner) or as heap
 * (isInHeap/setHeap); the pairs are the same operation.
 */
public interface HeapLocator {
    Object getKey();

    /** Sets the key; returns the previous one. */
    Object replaceKey(Object key);

    Object getValue();

    void setValue(Object value);

    int getIndex();

    void setIndex(int index);

    /** Whether the given heap (or null for none) holds this entry. */
    boolean isInHeap(Object heap);

    void setHeap(Object heap);

    /** Same as {@link #isInHeap(Object)}. */
    default boolean isOwnedBy(LocatorHeap heap) {
        return isInHeap(heap);
    }

    /** Same as {@link #setHeap(Object)}. */
    default void setOwner(LocatorHeap heap) {
        setHeap(heap);
    }
}
