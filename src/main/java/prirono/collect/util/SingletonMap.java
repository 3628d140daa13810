/*
 * A map holding exactly one entry given at construction; every iterator is a fresh PairIterator
 * over that entry, so it yields the key once and then ends.
 */
package prirono.collect.util;

/**
 * a map containing one member.
 */
public final class SingletonMap implements MapCollection
{
    private final Object key;
    
    private Object value;

    public SingletonMap(Object key,Object value)
    {
        this.key=key;
        this.value=value;
    }

    public IIterator iterator()
    {
        return pairIterator();
    }

    public String toString()
    {
        return "{"+key+"->"+value+"}";
    }

    public int keys(Object[] target)
    {
        // The caller must supply an array of length at least 1.
        target[0]=key;
        return 1;
    }

    public boolean isEmpty()
    {
        return false;
    }

    public IMapIterator mapIterator()
    {
        return pairIterator();
    }

    public int size()
    {
        return 1;
    }

    public Object getFirstKey()
    {
        return key;
    }

    public IMapIterator pairIterator()
    {
        return new PairIterator(key,value);
    }

    public Object[] keys()
    {
        return new Object[]{key};
    }

    public Object get(Object key)
    {
        // A non-matching key gives null, which cannot be told apart from a stored null value.
        return containsKey(key) ? value : null;
    }

    public boolean containsKey(Object key)
    {
        // Null-aware equality, so a null key matches only when the stored key is null.
        return key==null ? this.key==null : key.equals(this.key);
    }
}
