/*
 * Represents a collection with no members: every query answers empty, iteration goes through the
 * shared EmptyIterator, and asking for a first key throws NoSuchElementException.
 */
package prirono.collect.util;

import java.util.NoSuchElementException;

import prirono.util.ArrayUtils;

/**
 * a collection of no members.
 */
public class EmptyCollection implements Collection
{
    /** The empty map collection. */
    public final static MapCollection EMPTY=new EmptyMapCollection();

    public final IMapIterator pairIterator()
    {
        return EmptyIterator.INSTANCE;
    }

    /**
     * Package-private, so only code in this package can create or subclass instances.
     */
    EmptyCollection()
    {
    }

    public IIterator iterator()
    {
        return pairIterator();
    }

    public final Object getFirstKey()
    {
        throw new NoSuchElementException();
    }

    public final Object[] keys()
    {
        return ArrayUtils.EMPTY_OBJECTS;
    }    

    public final boolean containsKey(Object key)
    {
        return false;
    }

    /** test if this is an empty set. */
    public final boolean isEmpty()
    {
        return true;
    }
    
    public final int keys(Object[] target)
    {
        // Nothing is written into target, and the count is 0.
        return 0;
    }

    public final int size()
    {
        return 0;
    }

    public final String toString()
    {
        return "[]";
    }
}
