/*
 * A stateless iterator over nothing, shared through INSTANCE: hasNext and size report empty, and
 * every call that would read or remove an element throws a RuntimeException naming the method.
 */
package prirono.collect.util;

public final class EmptyIterator implements MMapIterator,SizedIterator
{
    /**
     * One shared instance suffices because the iterator holds no state.
     */
    static final EmptyIterator INSTANCE=new EmptyIterator();

    public Object nextKey()
    {
        throw new RuntimeException("nextKey call on empty iterator");
    }

    public Object remove()
    {
        throw new RuntimeException("remove call on empty iterator");
    }

    public Object nextValue()
    {
        throw new RuntimeException("nextValue call on empty iterator");
    }

    public boolean hasNext()
    {
        return false;
    }

    /** Get the total number of values. */
    public int size()
    {
        return 0;
    }

    /** Get the value that will be returned by next value. */
    public Object getValue()
    {
        throw new RuntimeException("getValue call on empty iterator");
    }
}
