/*
 * Steps through a LocatorHeap's backing array by index, where atStart means the slot at index has
 * not been handed out yet. next() returns that slot first, then pre-increments index on later
 * calls. current() removes the entry at index from the heap, keeps it and sets atStart again, so
 * the following next() reads the same index. hasNext() checks against the heap's live size.
 */
package prirono.util;

import prirono.collect.util.SetIterator;

final public class ArrayCursor implements SetIterator
{
    final LocatorHeap owner;
    boolean atStart;
    HeapLocator current;
    int index;

    public ArrayCursor(LocatorHeap heap)
    {
        this.owner = heap;
        index = 0;
        current = null;
        atStart = true;
    }

    @Override
    public Object current()
    {
        if (atStart)
        {
            return current;
        }
        else
        {
            atStart = true;
            current = LocatorHeap.heapArray(owner)[index];
            owner.remove(current);
            return current;
        }
    }

    @Override
    public Object next()
    {
        if (atStart)
        {
            atStart = false;
            this.current = null;
            return LocatorHeap.heapArray(owner)[index];
        }
        else
        {
            return LocatorHeap.heapArray(owner)[++index];
        }
    }

    @Override
    public boolean hasNext()
    {
        if (atStart)
        {
            return index < LocatorHeap.heapSize(owner);
        }
        else
        {
            return index+1 < LocatorHeap.heapSize(owner);
        }
    }

    @Override
    public int size()
    {
        return LocatorHeap.heapSize(owner);
    }
}
