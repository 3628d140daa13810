/*
 * Iterates a HashMap entry by entry through the map's package accessors and can remove the entry
 * last returned. current is the entry at the iterator's position, atStart marks that it has not
 * been returned yet, and index counts steps past the first entry, so hasNext compares against the
 * map's size as HashArraySetIterator does. A removal unlinks current from its bucket chain,
 * updates the map's size, hashXor and modCount, and leaves current at the following entry.
 */
package prirono.collect.util;

import java.util.NoSuchElementException;

import prirono.Assertions;
import prirono.util.DecodeRuntimeException;

public final class HashMapIterator implements MMapIterator
{
    final HashMap owner;
    HashEntry previous;
    HashEntry current;
    boolean atStart;

    Object lastKey;
    Object lastValue;

    int expectedVersion;

    int index;

    public HashMapIterator(HashMap owner)
    {
        this.owner=owner;
        this.current=null;
        this.atStart=true;
        this.lastKey=null;
        this.lastValue=null;
        this.expectedVersion=HashMap.modCountOf(owner);
        this.index=0;
        this.current=HashMap.firstEntryOf(owner);
    }

    public boolean hasNext()
    {
        checkVersion("hasNext");
        return atStart ? index<owner.size : index+1<owner.size;
    }

    private void checkVersion(String m)
    {
        if (expectedVersion!=HashMap.modCountOf(owner))
        {
            Assertions.debugCheck(false,"Concurrent Modification in HashMap's "+m+". Version is "+HashMap.modCountOf(owner)+" expected "+expectedVersion+". Size="+owner.size+". Index="+index+" current="+current);
        }
    }

    public Object nextKey()
    {
        checkVersion("nextKey");
        if (atStart)
        {
            if (index>=owner.size) throw new NoSuchElementException();
            atStart=false;
            lastKey=null;
            lastValue=null;
            // Keys are stored masked, so the map's null sentinel is turned back into null here.
            return HashMap.unmaskNullOf(owner,current.key);
        }
        HashEntry n=HashMap.nextEntryOf(owner,current);
        if (n==null) throw new NoSuchElementException();
        previous=current;
        current=n;
        index++;
        return HashMap.unmaskNullOf(owner,current.key);
    }

    public Object nextValue()
    {
        nextKey();
        return current.value;
    }

    public Object remove()
    {
        checkVersion("remove");
        // Nothing is current, so the value removed last, or null, is returned again.
        if (atStart) return lastValue;
        HashEntry cur=current;
        if (cur==null) throw new NoSuchElementException();
        atStart=true;
        lastKey=cur.key;
        lastValue=current.value;
        // XOR undoes an earlier XOR of this same hash into hashXor.
        owner.hashXor^=current.hash;
        // The iterator's own change is counted on both sides so later version checks still pass.
        expectedVersion++;
        HashMap.setModCount(owner,HashMap.modCountOf(owner)+1);
        owner.size--;
        final int index2=HashMap.indexForOf(owner,current.hash);
        if (owner.table[index2]==current)
        {
            owner.table[index2]=current.next;
            current=HashMap.nextEntryOf(owner,current);
            return lastValue;
        }
        // Without a remembered predecessor, the bucket chain is scanned from its head; reaching
        // the end without finding current throws DecodeRuntimeException.
        if (previous==null)
        {
            previous=owner.table[index2];
            if (previous==null) throw new DecodeRuntimeException();
            while(true)
            {
                if (previous.next==current)
                {
                    previous.next=current.next;
                    current=HashMap.nextEntryOf(owner,current);
                    return lastValue;
                }
                previous=previous.next;
                if (previous==null) throw new DecodeRuntimeException();
            }
        }
        previous.next=current.next;
        current=HashMap.nextEntryOf(owner,current);
        return lastValue;
    }

    public Object getValue()
    {
        return atStart ? lastValue : current.value;
    }

    /** Get the total number of values. */
    public int size()
    {
        return owner.size;
    }
}
