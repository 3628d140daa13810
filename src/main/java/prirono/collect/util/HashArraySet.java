/*
 * Keeps a set of keys in three structures at once: a HashMap from each key to its
 * HashArraySetLocation for lookup, a dense slots array for positional access, and a circular
 * doubly linked ring starting at head that fixes iteration order. Inserts append to the array and
 * link at the ring's tail; removal takes the key out of the map first, then unlinks the location
 * and moves the last array entry into the freed index. Every change increments modCount so
 * HashArraySetIterator can detect changes made behind it.
 */
package prirono.collect.util;

import java.util.NoSuchElementException;

import prirono.Assertions;
import prirono.Log2;

/** A HashSet supporting loops on elements and indexing as in an array. The
 * slot array grows by a factor 1.5 when full.
 */
public final class HashArraySet implements SetInterface
{
    private static final HashArraySetLocation EMPTY_SLOTS[]=new HashArraySetLocation[0];

    /**
     * Each key maps to its location; the map, the array and the ring must hold the same locations.
     */
    private final HashMap map;

    /** modification count used for cheap concurrent error detection. */
    int modCount;

    /** the number of elements we hold. */
    int size=0;

    /**
     * Indices 0 to size-1 are non-null, each location's slot equal to its index; indices from size
     * on are null.
     */
    HashArraySetLocation slots[];

    /** the first entry. */
    HashArraySetLocation head;

    public HashArraySet(int initialCapacity)
    {
        map=new HashMap(initialCapacity);
        if (initialCapacity<1) slots=EMPTY_SLOTS;
        else slots=new HashArraySetLocation[initialCapacity];
    }

    public boolean addAll(Collection collection)
    {
        boolean anyModified=false;
        if ((collection!=null)&&!collection.isEmpty())
        {
            IIterator iter=collection.iterator();
            // Loops iter.size() times rather than testing hasNext; addLast returns false for keys
            // already present.
            for(int i=0,l=iter.size();i<l;i++)
            {
                Object o=iter.nextKey();
                anyModified|=addLast(o);
            }
        }
        return anyModified;
    }

    public boolean remove(Object o)
    {
        HashArraySetLocation loc=(HashArraySetLocation)map.remove(o);
        if (loc==null) return false;
        removeLocation(loc);
        return true;
    }

    public Object[] keys()
    {
        Object[] keys=new Object[size];
        copyKeys(keys,0);
        return keys;
    }

    /** Get an iterator over all locations in the map. Deleting items is supported. */
    public SetIterator locationIterator()
    {
        // An empty set gets the shared SetIterator.EMPTY, since HashArraySetIterator reads head
        // when it is built.
        if (isEmpty()) return SetIterator.EMPTY;
        return new HashArraySetIterator(this);
    }

    /** insert this object as the first item in the map. */
    public boolean addFirst(Object o)
    {
        // The key is linked at the ring's tail and head then moves to it, so it comes first in
        // iteration.
        return insert(o,true);
    }

    public boolean addLast(Object o)
    {
        return insert(o,false);
    }

    /**
     * Logs the first broken invariant it finds at level 5 and returns without repairing: map hash
     * codes, equal sizes, a dense array with matching slots, and a ring of exactly size valid
     * locations, each found again through the map.
     */
    public void checkConsistency()
    {
        map.checkHashcodes();
        if (size!=map.size()) Log2.log("Size differ between size "+size+" and hashmap size "+map.size(),5,"HashArySet");
        else
        {
            for(int i=0;i<slots.length;i++)
            {
                final HashArraySetLocation slot=slots[i];
                if (i>=size)
                {
                    if (slot!=null)
                    {
                        Log2.log("Found a location where none was expected: "+slot,5,"HashArySet");
                        return;
                    }
                }
                else
                {
                    if (slot==null)
                    {
                        Log2.log("Missing a location at index "+i,5,"HashArySet");
                        return;
                    }
                    else if (slot.slot!=i)
                    {
                        Log2.log("Location "+slot+" should not be at index "+i,5,"HashArySet");
                        return;
                    }
                }
            }
            if (size==0)
            {
                if (head!=null) Log2.log("Size is 0, but head is pointing to "+head,5,"HashArySet");
            }
            else
            {
                HashArraySetLocation walker=head;
                int seen=0;
                if (walker==null)
                {
                    Log2.log("Size is "+size+" but head is pointing to null",5,"HashArySet");
                }
                else
                {
                    do
                    {
                        if (!walker.isValid())
                        {
                            Log2.log("Location "+walker+" is not consistent after "+seen+" of "+size,5,"HashArySet");
                            return;
                        }
                        if ((walker.slot<0)||(walker.slot>=size)||(walker!=slots[walker.slot]))
                        {
                            Log2.log("Location "+walker+" has a strange index or not represented after "+seen+" of "+size,5,"HashArySet");
                            return;
                        }
                        if ((HashArraySetLocation)map.get(walker.key)!=walker)
                        {
                            Log2.log("HashMap did not return same location for "+walker+": "+map.get(walker.key)+" after "+seen+" of "+size,5,"HashArySet");
                            return;
                        }
                        seen++;
                        walker=walker.next;
                        // Giving up after more than twice size steps keeps a ring that loops
                        // without returning to head from running forever.
                        if ((walker==null)||(walker==head)||(seen>size*2)) break;
                    }
                    while(true);
                    if (seen!=size)
                    {
                        Log2.log("When walking links we saw "+seen+" but should have seen "+size,5,"HashArySet");
                    }
                }
            }
        }
    }

    public Object removeHead()
    {
        HashArraySetLocation seg=head;
        if (seg==null) throw new NoSuchElementException();
        // head must be the location stored under its key; a mismatch goes to an assertion before
        // the removal carries on.
        if (seg!=map.remove(seg.key)) Assertions.checkAssertion(false,"prirono.j.util.HashArraySet.java(HashArraySet.java:364)");
        return removeLocation(seg);
    }

    public void clear()
    {
        map.clear();
        slots=new HashArraySetLocation[16];
        size=0;
        head=null;
        modCount++;
    }

    /**
     * Copies in ring order from head; target needs room for size keys from off, and size is
     * returned.
     */
    public int copyKeys(Object[] target,int off)
    {
        if (size==0) return size;
        HashArraySetLocation loc=head;
        for(int i=0,l=size;i<l;i++,off++)
        {
            target[off]=loc.key;
            loc=loc.next;
        }
        return size;
    }

    private void grow()
    {
        // Grows by half, never below 2: 16 slots become 24, while 1 or 0 become 2; only the size
        // used entries are copied.
        HashArraySetLocation[] ns=new HashArraySetLocation[Math.max(2,(slots.length*3)>>>1)];
        System.arraycopy(slots,0,ns,0,size);
        this.slots=ns;
    }
    
    /** test if this is an empty set. */
    public boolean isEmpty()
    {
        return size==0;
    }

    private boolean insert(Object o,boolean first)
    {
        // lookup the key.
        HashArraySetLocation seg=(HashArraySetLocation)map.get(o);
        // A key already present stays where it is and gives false, even from addFirst.
        if (seg!=null)
        {
            return false;
        }
        // key not known. grow before we start to work.
        if (size==slots.length) grow();
        // now insert
        seg=new HashArraySetLocation(o,size);
        slots[size]=seg; // insert this
        map.put(o,seg); // and add it
        // we added
        size++;
        modCount++;
        if (head==null) // first one
        {
            head=seg;
            seg.next=seg.prev=seg;
        }
        else
        {
            // After head.prev means the tail, just before head; for addFirst, moving head onto it
            // makes that same position the front.
            seg.linkAfter(head.prev);
            if (first) head=seg;
        }
        return true;
    }

    /**
     * Callers remove the key from map beforehand; this only updates the ring, the array, size and
     * modCount.
     */
    private Object removeLocation(HashArraySetLocation loc)
    {
        modCount++;
        size--;
        if (size>0)
        {
            // head moves on first so it never points at the location leaving the ring.
            if (head==loc) head=head.next;
            // unlink it...
            loc.unlink();
            // and unarray it
            HashArraySetLocation other=slots[size];
            // Example: slots [A,B,C], removing A leaves size 2, so C moves to index 0, giving
            // [C,B]; if the removed location is itself the last, it is just given its own index
            // again and then cleared.
            if (other!=null)
            {
                // move the last into the freed slot
                other.slot=loc.slot;
                // adjust
                slots[loc.slot]=other;
            }
            else
            {
                checkConsistency();
                Assertions.checkAssertion(false,"While removing "+loc);
            }
        }
        else head=null;
        // the last slot is no longer used
        slots[size]=null;
        return loc.key;
    }

    static HashMap getMap(HashArraySet set)
    {
        return set.map;
    }

    static Object unlinkLocation(HashArraySet set,HashArraySetLocation loc)
    {
        return set.removeLocation(loc);
    }

    public boolean equals(Object obj)
    {
        // Compares the key-to-location maps; locations compare by key and cached hash, not by
        // slot.
        if (obj instanceof HashArraySet) return map.equals(((HashArraySet)obj).map);
        else return false;
    }

    public int hashCode()
    {
        return map.hashCode();
    }

    public IIterator iterator()
    {
        return locationIterator();
    }

    public Object getFirstKey()
    {
        HashArraySetLocation loc=head;
        if (loc==null) throw new NoSuchElementException();
        return loc.key;
    }

    public int size()
    {
        return size;
    }

    public boolean containsKey(Object key)
    {
        return map.containsKey(key);
    }

    public int keys(Object[] target)
    {
        return copyKeys(target,0);
    }

    public boolean add(Object key)
    {
        return insert(key,false);
    }
}
