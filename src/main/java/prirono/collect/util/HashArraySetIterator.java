/*
 * Walks a HashArraySet in ring order by remembering the array index of the current location.
 * visited counts steps taken past the first element, and atHead marks that the location at slot
 * has not been returned yet, either at the start or just after remove2. Every method first
 * compares the set's modCount with the value it last recorded.
 */
package prirono.collect.util;

import prirono.Assertions;

/** An iterator on the HashArraySet class. The remove call is supported. */
public final class HashArraySetIterator implements SetIterator
{
    final HashArraySet owner;

    int expectedModCount;

    int visited;

    /** true if we are the head and did not return any value or nothing removed. */
    boolean atHead;
    /** the previous object removed from the set. */
    Object pending;
    /** the slot of the current location. */
    int slot;

    public Object remove2()
    {
        // fastfail
        if (expectedModCount!=owner.modCount) Assertions.debugCheck(false,"Concurrent error. Version is "+owner.modCount+" expected "+expectedModCount+". Size="+owner.size);
        // With nothing current to remove, it returns the key removed last, or null before the
        // first nextKey.
        if (atHead) return pending;
        HashArraySetLocation loc=owner.slots[slot];
        atHead=true;
        pending=loc.key;
        if (loc!=HashArraySet.getMap(owner).remove(loc.key)) Assertions.checkAssertion(false,"prirono.j.util.HashArraySet.java(HashArraySet.java:498)");
        HashArraySet.unlinkLocation(owner,loc);
        // Read after unlinking: unlink leaves loc.next in place, and the removal may have moved
        // that successor into loc's old array index, so its slot must be fetched now.
        slot=loc.next.slot;
        expectedModCount=owner.modCount;
        return pending;
    }

    public Object nextKey()
    {
        // fastfail
        if (expectedModCount!=owner.modCount) Assertions.debugCheck(false,"Concurrent error. Version is "+owner.modCount+" expected "+expectedModCount+". Size="+owner.size);
        if (atHead)
        {
            atHead=false;
            pending=null;
            return owner.slots[slot].key;
        }
        HashArraySetLocation loc=owner.slots[slot].next;
        slot=loc.slot;
        visited++;
        return loc.key;
    }

    /** Get the total number of values. */
    public int size()
    {
        return owner.size;
    }

    public HashArraySetIterator(HashArraySet owner)
    {
        this.owner=owner;
        this.expectedModCount=owner.modCount;
        this.visited=0;
        this.atHead=true;
        this.pending=null;
        this.slot=owner.head.slot;
    }

    public boolean hasNext()
    {
        // fastfail
        if (expectedModCount!=owner.modCount) Assertions.debugCheck(false,"Concurrent error. Version is "+owner.modCount+" expected "+expectedModCount+". Size="+owner.size);
        // Example with size 3: after the third key visited is 2, and hasNext tests 2+1<3, which is
        // false.
        return atHead ? visited<owner.size : visited+1<owner.size;
    }
}
