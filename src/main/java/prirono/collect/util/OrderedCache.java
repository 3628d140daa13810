/*
 * Keeps a map from each cache key to a HeapLocator placed in a LocatorHeap ordered by the given
 * comparator; the locator's heap key carries the stored data and its value carries the cache key.
 * Lookups go through index and ordering decisions through order, and up to 16 discarded locators
 * are kept in freeNodes and reused by later inserts.
 */
package prirono.collect.util;

import prirono.util.HeapLocator;
import prirono.util.HeapLocator2;
import prirono.util.LocatorHeap;

public final class OrderedCache implements MapCollection
{
    /** the max number of kept free nodes. */
    private final static int AMORTIZED_COUNT=16;
    /** free nodes kept for reuse. */
    private final RingList freeNodes=new RingList(AMORTIZED_COUNT);
    /** the all important index. */
    private final HashMap index=new HashMap();
    /** the all important order. */
    private final LocatorHeap order;

    /** Evict the member that is next in line.
     * @return the member that we removed or null if we were empty.
     */
    public Object evict()
    {
        if (order.isEmpty()) return null;
        HeapLocator nextInLine=order.extractMin();
        // The cache key is read before recycle clears the locator.
        Object sacrificee=nextInLine.getValue();
        recycle(nextInLine);
        index.remove(sacrificee);
        return sacrificee;
    }

    public Object[] keys()
    {
        Object[] result=new Object[size()];
        copyKeys(result,0);
        return result;
    }

    private void recycle(HeapLocator node)
    {
        // Once 16 locators are held the rest are dropped; clearing the fields stops a held locator
        // from keeping old keys and data reachable.
        if (freeNodes.size()<AMORTIZED_COUNT)
        {
            freeNodes.addLast(node);
            node.replaceKey(null);
            node.setValue(null);
        }
    }

    public int copyKeys(Object[] target,int off)
    {
        return index.keys(target,off);
    }

    public IMapIterator pairIterator()
    {
        return index.iterator();
    }

    public Object put(Object key,Object value)
    {
        HeapLocator old=(HeapLocator)index.get(key);
        if (old!=null)
        {
            // An existing key keeps its locator: the new data replaces the heap key, update
            // repositions it in order, and the old data is returned.
            Object prev=old.replaceKey(value);
            order.update(old);
            return prev;
        }
        HeapLocator node=newNode(key,value);
        index.put(key,node);
        order.insert(node);
        // A new key gives null, the same as a key whose previous data was null.
        return null;
    }

    /** The data of the member that is next in line, which stays in the cache; null if empty. */
    public Object peekNextData()
    {
        return order.peekKey();
    }

    /** Create a node for this key and data, reusing a free one if possible. */
    private HeapLocator newNode(Object key,Object data)
    {
        if (freeNodes.isEmpty())
        {
            // Note the argument order: data becomes the heap key and the cache key becomes the
            // value.
            return new HeapLocator2(data, key);
        }
        else
        {
            HeapLocator node=(HeapLocator)freeNodes.removeLast();
            node.setValue(key);
            node.replaceKey(data);
            return node;
        }
    }

    public Object getFirstKey()
    {
        HeapLocator locator=order.first();
        if (locator==null) return null;
        return locator.getValue();
    }

    public Object remove(Object key)
    {
        HeapLocator locator=(HeapLocator)index.remove(key);
        if (locator==null) return null;
        order.remove(locator);
        // The stored data is read before recycle clears the locator.
        Object ret=locator.getKey();
        recycle(locator);
        return ret;
    }

    public boolean isEmpty()
    {
        return index.isEmpty();
    }

    public IIterator iterator()
    {
        return pairIterator();
    }

    public Object get(Object key)
    {
        HeapLocator ref=(HeapLocator)index.get(key);
        // Returns the data, not the locator; an absent key gives null.
        return ref==null ? null : ref.getKey();
    }

    public OrderedCache(ObjectComparator orderer)
    {
        this.order=new LocatorHeap(orderer);
    }

    public boolean containsKey(Object key)
    {
        return index.containsKey(key);
    }

    public int size()
    {
        return index.size();
    }

    public IMapIterator mapIterator()
    {
        return index.mapIterator();
    }

    public int keys(Object[] target)
    {
        return copyKeys(target,0);
    }
}
