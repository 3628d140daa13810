/*
 * A node of HashArraySet holding one key, that key's hash code computed once at creation, its
 * current index in the set's slot array, and links in a circular doubly linked ring; a new node
 * forms a ring of one by pointing at itself.
 */
package prirono.collect.util;

public final class HashArraySetLocation
{
    /** the next location. */
    HashArraySetLocation next=this;

    /** the prev item. */
    HashArraySetLocation prev=this;

    final Object key;

    int slot;

    final int hash;

    public HashArraySetLocation(Object key,int slot)
    {
        this.key=key;
        this.slot=slot;
        this.hash=(key!=null ? key.hashCode() : 0);
    }

    public boolean isValid()
    {
        if ((next!=null)&&(prev!=null)&&(next.prev==this)&&(prev.next==this))
        {
            // Besides symmetric links, the key's current hash code must still equal the cached
            // one, which catches keys changed after insertion.
            return (key!=null ? key.hashCode() : 0)==hash;
        }
        return false;
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof HashArraySetLocation)) return false;
        HashArraySetLocation al=(HashArraySetLocation)obj;
        if (key==al.key) return true;
        return (hash==al.hash)&&(al.key!=null)&&al.key.equals(key);
    }

    public void unlink()
    {
        // The removed node keeps its own next and prev, so a caller can still step to its former
        // successor.
        prev.next=next;
        next.prev=prev;
    }

    /** link after other */
    public void linkAfter(HashArraySetLocation otherItem)
    {
        prev=otherItem;
        next=otherItem.next;
        otherItem.next=this;
        next.prev=this;
    }

    public int hashCode()
    {
        return hash;
    }

    public String toString()
    {
        return "HashArraySetLocation("+key+","+slot+","+hash+","+System.identityHashCode(this)+","+System.identityHashCode(prev)+","+System.identityHashCode(next)+")";
    }
}
