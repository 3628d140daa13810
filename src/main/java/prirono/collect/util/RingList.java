/*
 * Stores a list in a circular array: head is the physical slot of the first element, tail the slot
 * after the last, and size the count, so element i lives at head + i wrapped by the array length.
 * Adding at either end moves tail or head one slot with wrap-around, and ensureCapacity unrolls
 * the ring into a bigger array starting at slot 0 when a write would not fit. The helpers
 * growTail, addToHead, removeFromHead and removeFromTail move the ends and bump modCount, which
 * RingListIterator compares; removals null out the freed slot.
 */
package prirono.collect.util;

import java.util.NoSuchElementException;

import prirono.Assertions;
import prirono.Tagged;
import prirono.util.ArrayUtils;
import prirono.util.ByteStream;

public final class RingList implements SimpleCollection, ListBase, ByteStream, Tagged  {
    private int modCount = 0;
    protected Object[] elements;
    /**
     * A full ring has tail equal to head, so size, not the two ends, tells full from empty.
     */
    private int tail;
    private int head;

    private int size;

    static int sizeOf(RingList list) {
        return list.size;
    }

    public Object removeAt(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(index + " of " + size);
        }

        if (index == size) {
            return removeLast();
        }

        if (index == 0) {
            return removeFirst();
        }
        // Removes by shifting the shorter side toward the gap: front-half indexes move the
        // elements before them one slot right and advance head, back-half indexes move the
        // elements after them one slot left and pull tail back.
        int index2 = physicalIndex(index);
        Object returned = elements[index2];
        elements[index2] = null;

        if (index < size / 2) {
            // Example: capacity 8, head 6, size 5 (slots 6,7,0,1,2); removeAt(1) hits slot 7, and
            // head 6 < 7, so one element moves from slot 6 to 7 before head becomes 7.
            if (head < index2) {
                System.arraycopy(elements, head, elements, head + 1, index);
            } else {
                // The gap lies past the wrap: shift slots 0..index2-1 right, carry the last slot
                // into slot 0, then shift head..end-1 right.
                System.arraycopy(elements, 0, elements, 1, index2);
                elements[0] = elements[elements.length - 1];
                if (head != elements.length - 1) {
                    System.arraycopy(elements, head, elements, head + 1, elements.length - head - 1);
                }
            }
            elements[head] = null;
            removeFromHead(1);
        } else {
            // deltaIndex counts from the gap to the end; if tail - deltaIndex is not negative, the
            // elements after the gap lie below tail without wrapping. Example: capacity 8, head 6,
            // size 5, removeAt(2) hits slot 0 with deltaIndex 3, so slots 1 and 2 move to 0 and 1.
            int deltaIndex = size - index;
            if (tail - deltaIndex >= 0) {
                System.arraycopy(elements, tail - deltaIndex + 1, elements, tail - deltaIndex, deltaIndex - 1);
            } else {
                // The elements after the gap wrap: shift the rest of the array left, carry slot 0
                // into the last slot, then shift slots 1..tail-1 left.
                System.arraycopy(elements, index2 + 1, elements, index2, elements.length - index2 - 1);
                if (tail != 0) {
                    elements[elements.length - 1] = elements[0];
                    System.arraycopy(elements, 1, elements, 0, tail - 1);
                }
            }
            // removeFromTail returns the slot of the old last element, which now holds a duplicate
            // and is cleared.
            int slot = removeFromTail(1);
            elements[slot] = null;
        }
        return returned;
    }

    public int indexOfFrom(int startPos, Object elem) {
        if (size == 0 || startPos >= size) {
            return -1;
        }

        int index = physicalIndex(startPos);

        // Searches physically from the start slot up to tail, or up to the array end when the
        // start lies at or after tail, meaning the run wraps; the second pass then covers slots
        // 0..tail-1. A full ring has tail equal to head, so a search from head covers the whole
        // array in these two passes.
        int cursor = index >= tail ? elements.length : tail;
        if (elem == null) {
            for (int j = index; j < cursor; j++) {
                if (elements[j] == null) {
                    return toLogicalIndex(j);
                }
            }
            // Change boundaries and search again
            if (index >= tail) {
                for (int j = 0; j < tail; j++) {
                    if (elements[j] == null) {
                        return toLogicalIndex(j);
                    }
                }
            }
        } else {
            for (int j = index; j < cursor; j++) {
                if (elem.equals(elements[j])) {
                    return toLogicalIndex(j);
                }
            }
            // Change boundaries and search again
            if (index >= tail) {
                for (int j = 0; j < tail; j++) {
                    if (elem.equals(elements[j])) {
                        return toLogicalIndex(j);
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public Object getLast() {
        if (size == 0) {
            throw new NoSuchElementException();
        }
        return elements[physicalIndex(size - 1)];
    }

    public boolean addAll(IndexedSource coll) {
        if (coll == null || coll.isEmpty()) {
            return false;
        }

        // Grows once up front, so the writes at tail never overrun; growTail wraps tail after each
        // one.
        ensureCapacity(coll.size());
        for (int i = 0, k = coll.size(); i < k; i++) {
            elements[tail] = coll.get(i);
            growTail(1);
        }

        return true;
    }

    public void clear() {
        if (size == 0) {
            return;
        }

        // head + size beyond the array length means the elements wrap, so slots 0..tail-1 and
        // head..end-1 are cleared; e.g. length 8, head 6, size 5 clears 0..2 and 6..7.
        int cursor = head + size;

        // if there is one wrap around of the ring we need the shorter of the two
        int last = Math.min(elements.length, cursor);

        if (elements.length < cursor) {
            // the ring wraps, clear the front part
            for (int index = 0; index < tail; index++) {
                elements[index] = null;
            }
        }
        for (int index = head; index < last; index++) {
            elements[index] = null;
        }
        head = tail = 0;
        size = 0;
        modCount++;
    }

    public RingList(Object[] elements, int offset, int elemCount, boolean copyFrom) {
        if (elements == null) {
            Assertions.checkAssertion(false, "Arraylist created with nullpointer.");
        }
        if (offset < 0) {
            Assertions.checkAssertion(false, "Arraylist must be with a positiv offset.");
        }
        if (elemCount < 0) {
            Assertions.checkAssertion(false, "Arraylist cannot be initialized with a negative size of elements");
        }

        // With copyFrom the new array has exactly elemCount slots, so growTail wraps tail back to
        // 0, equal to head, marking a full ring; otherwise the caller's array becomes the store
        // itself and is shared with the caller.
        if (copyFrom) {
            // I.e. pure external data...
            this.elements = new Object[elemCount];
            System.arraycopy(elements, offset, this.elements, 0, elemCount);
            head = 0;
        } else {  // Take the array directly as internal store
            this.elements = elements;
            head = offset;
        }
        tail = head;

        growTail(elemCount);
    }

    private void grow(int capacity) {
        Object[] newElements = new Object[capacity];
        // find out how many elements are in the first subsegment
        int segment1Size = Math.min(size, elements.length - head);
        // Unrolls the ring: the run from head to the array end first, then the wrapped part from
        // slot 0, so the new array holds the elements in order from slot 0 and tail becomes size.
        System.arraycopy(elements, head, newElements, 0, segment1Size);
        // if wrap around was there copy second subsegment
        if (segment1Size != size) {
            System.arraycopy(elements, 0, newElements, segment1Size, size - segment1Size);
        }
        head = 0;
        tail = size;
        elements = newElements;
    }

    @Override
    public IIterator iterator() {
        return listIterator();
    }

    private int physicalIndex(int index) {
        int result = head + index;
        if (result >= elements.length) {
            return result - elements.length;
        }
        return result;
    }

    private int removeFromTail(int count) {
        modCount++;
        tail -= count;
        if (tail < 0) {
            tail += elements.length;
        }
        size -= count;

        // Captured before the reset below, so removeLast still reads the right slot when the list
        // becomes empty.
        int newIndex = tail;

        if (size == 0) {
            tail = head = 0;
        }

        return newIndex;
    }

    public RingList(Collection coll) {
        // The array is sized exactly, so growTail wraps tail to 0 and the ring starts full.
        elements = new Object[coll.size()];
        coll.keys(elements);
        growTail(coll.size());
    }

    private void removeFromHead(int offset) {
        modCount++;
        head += offset;
        if (head >= elements.length) {
            head -= elements.length;
        }
        size -= offset;
        if (size == 0) {
            head = tail = 0;
        }
    }

    private void addToHead(int offset) {
        modCount++;
        head -= offset;
        if (head < 0) {
            head += elements.length;
        }
        size += offset;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RingList)) {
            return false;
        }

        RingList tmp = (RingList) obj;

        if (size != tmp.size()) {
            return false;
        }

        // Compares in logical order, so lists holding equal elements at different physical offsets
        // are equal; null matches only null.
        for (int i = 0; i < size; i++) {
            Object myObject = get(i);
            Object treatyObject = tmp.get(i);

            if (myObject == null) {
                if (treatyObject != null) {
                    return false;
                }
            } else if (!myObject.equals(treatyObject)) {
                return false;
            }
        }

        return true;
    }

    public int copyTo(Object[] array, int offset) {
        if (array == null) {
            Assertions.checkAssertion(false, "toArray called with nullpointer");
        }

        // Copies the run from head to the array end, then the wrapped rest from slot 0; array
        // needs room for size elements after offset.
        int index = Math.min(size, elements.length - head);
        System.arraycopy(elements, head, array, offset, index);

        // if there was a wrap around now copy the rest
        if (index != size) {
            System.arraycopy(elements, 0, array, offset + index, size - index);
        }
        return size;
    }

    public Object removeLast() {
        if (size == 0) {
            throw new NoSuchElementException();
        }
        int index = removeFromTail(1);
        Object result = elements[index];
        elements[index] = null;
        return result;
    }

    public boolean addAll(Object[] elems) {
        if (elems == null || elems.length == 0) {
            return false;
        }

        ensureCapacity(elems.length);

        // Copies up to the array end first and the remainder from slot 0; e.g. capacity 8, tail 6
        // and 3 new elements put 2 in slots 6 and 7 and 1 in slot 0.
        int capacity = Math.min(elems.length, elements.length - tail);

        System.arraycopy(elems, 0, elements, tail, capacity);

        if (elems.length > capacity) {
            System.arraycopy(elems, capacity, elements, 0, elems.length - capacity);
        }

        growTail(elems.length);
        return true;
    }

    @Override
    public Object get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(index + " of " + size + " (" + head + ")");
        }
        return elements[physicalIndex(index)];
    }

    public RingList(int initSize, boolean init) {
        if (initSize < 0) {
            Assertions.checkAssertion(false, "Arraylist must be initialized with at least 0 elements. Was " + initSize);
        }

        // A zero size shares the empty array, and the first add grows it through ensureCapacity to
        // 2 slots.
        if (initSize == 0) {
            elements = ArrayUtils.EMPTY_OBJECTS;
        } else if (init) {
            elements = new Object[initSize];
        } else {
            elements = new Object[initSize];
        }
        tail = head = size = 0;
    }

    private int toLogicalIndex(int index) {
        int ret = index - head;
        if (ret < 0) {
            ret += elements.length;
        }
        return ret;
    }

    @Override
    public Cursor listIterator() {
        return isEmpty() ? SetIterator.EMPTY : new RingListIterator(this, 0);
    }

    @Override
    public boolean addLast(Object elem) {
        ensureCapacity(1);
        elements[tail] = elem;
        growTail(1);
        return true;
    }

    public void addFirst(Object elem) {
        ensureCapacity(1);
        // Room is made first so moving head back one slot cannot land on an occupied slot; from
        // slot 0 head wraps to the last slot.
        addToHead(1);
        elements[head] = elem;
    }

    @Override
    public boolean containsKey(Object elem) {
        return indexOfFrom(0, elem) >= 0;
    }

    @Override
    public Object getFirstKey() {
        if (size == 0) {
            throw new NoSuchElementException();
        }
        return elements[head];
    }

    @Override
    public boolean addAll(Collection coll) {
        Assertions.checkNotNull(coll);
        return addAll(coll.keys());
    }

    public boolean removeElement(Object elem) {
        int index = indexOfFrom(0, elem);
        if (index >= 0) {
            removeAt(index);
            return true;
        }
        return false;
    }

    private void growTail(int offset) {
        modCount++;
        tail += offset;
        if (tail >= elements.length) {
            tail -= elements.length;
        }
        size += offset;
    }

    private void ensureCapacity(int requestedSize) {
        int currentCapacity = size;
        // Grows to the larger of 1.5 times the array and size plus twice the request; e.g. a full
        // array of 4 with a request of 1 gives max(6, 6) = 6 slots.
        if (currentCapacity + requestedSize > elements.length) {
            grow(Math.max(elements.length * 3 / 2, currentCapacity + (requestedSize * 2)));
        }
    }

    @Override
    public int keys(Object[] array) {
        return copyTo(array, 0);
    }

    public void addAll(RingList obj) {
        // Draining a list into itself would remove and re-add without end, since its size never
        // drops.
        if (obj == this) return;
        ensureCapacity(obj.size());

        while (obj.size() > 0) {
            add(obj.removeFirst());
        }
    }

    public Object removeFirst() {
        if (size == 0) {
            throw new NoSuchElementException();
        }
        Object result = elements[head];
        elements[head] = null;
        removeFromHead(1);
        return result;
    }

    @Override
    public void add(Object obj) {
        addLast(obj);
    }

    public RingList(int size) {
        this(size, false);
    }

    @Override
    public boolean isEmpty() {
        return size == 0;
    }

    static int modCountOf(RingList list) {
        return list.modCount;
    }

    public int indexOf(Object elem) {
        return indexOfFrom(0, elem);
    }

    protected Object getUnchecked(int index) {
        return elements[physicalIndex(index)];
    }

    @Override
    public Object[] keys() {
        Object[] array = new Object[size];
        copyTo(array, 0);
        return array;
    }

    public RingList() {
        this(30);
    }

    /** Queues the element at the end. */
    public void enqueue(Object elem) {
        addLast(elem);
    }

    /** Same as {@link #enqueue(Object)}. */
    public void push(Object elem) {
        addLast(elem);
    }

    /** Takes the first element, or null when empty. */
    public Object poll() {
        return size == 0 ? null : removeFirst();
    }

    /** Empties the list. */
    public void reset() {
        clear();
    }

    public IIterator cursor() {
        return listIterator();
    }

    public RingList(Object[] entries, boolean copy) {
        this(entries, 0, entries.length, copy);
    }

    @Override
    public int size() {
        return size;
    }
}
