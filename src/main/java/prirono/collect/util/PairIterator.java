/*
 * Iterates a single key/value pair: hasNext is true until either nextKey or nextValue is called
 * once, after which the iterator is finished, while getValue reads the value without advancing.
 */
package prirono.collect.util;

public final class PairIterator implements IMapIterator
{
    private final Object key;

    private Object value;
    private boolean done;

    public Object nextValue()
    {
        done=true;
        return value;
    }

    public boolean hasNext()
    {
        return !done;
    }

    public PairIterator(Object key,Object value)
    {
        this.key=key;
        this.value=value;
        done=false;
    }


    public Object nextKey()
    {
        // The finally block marks the iterator done only after the key has been picked up for
        // return.
        try
        {
            return key;
        }
        finally
        {
            done=true;
        }
    }

    /** Get the value that will be returned by next value. */
    public final Object getValue()
    {
        return value;
    }

    /** Get the total number of values. */
    public int size()
    {
        return 1;
    }
}
