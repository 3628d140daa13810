/*
 * A mutable heap entry holding a key, a value, the heap object it belongs to and its slot index,
 * each of which can be set through the HeapLocator interface. The public constructor starts the
 * index at -1, meaning no slot yet. The package constructor lets heap code give the slot directly.
 */
package prirono.util;

final public class HeapLocator2
    implements HeapLocator
{
    private Object heap;
    private Object key;
    private Object value;
    private int index;

    @Override
    final public Object getValue()
    {
        return value;
    }

    @Override
    final public Object getKey()
    {
        return key;
    }

    @Override
    final public Object replaceKey(Object key)
    {
        Object previous = this.key;
        this.key = key;
        return previous;
    }

    @Override
    final public int getIndex()
    {
        return index;
    }

    @Override
    final public boolean isInHeap(Object heap)
    {
        // Membership is checked by reference identity, and a locator whose heap was never set
        // answers true for null.
        return this.heap == heap;
    }

    @Override
    final public void setHeap(Object heap) { this.heap = heap; }

    @Override
    final public void setValue(Object value) { this.value = value; }

    @Override
    final public void setIndex(int index) { this.index = index; }

    public HeapLocator2(Object key, Object value)
    {
        this(key, value, -1);
    }

    HeapLocator2(Object key, Object value, int index)
    {
        this.key = key;
        this.value = value;
        this.index = index;
    }

    @Override
    final public String toString()
    {
        return "LocatorImpl("+key+", "+value+") in heap "+heap+"["+index+"]";
    }
}
