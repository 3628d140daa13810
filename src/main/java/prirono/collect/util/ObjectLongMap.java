/*
 * A hash map from object keys to primitive long values, chained in buckets chosen by the remainder
 * of the hash code; a null key is stored under a private sentinel object. The class offers no
 * removal, so size only grows. hash starts from a fixed constant and is XORed with each new key's
 * hash code, giving equals a quick rejection and hashCode its result, and missing keys read as the
 * default value.
 */
package prirono.collect.util;

import prirono.util.CharBuffer;

public final class ObjectLongMap
{
    private static final Object NULL_KEY=new Object();

    volatile int size=0;
    
    volatile int hash=1052688;

    private int len;

    private final float loadFactor;
    private final long defaultReturnValue;

    volatile LongMapEntry[] table;

    public ObjectLongMap(long defaultValue)
    {
        this(defaultValue,17,0.75f);
    }

    public ObjectLongMap(long defaultValue,int capacity,float loadFactor)
    {
        // A capacity below 1 becomes 1; with load factor 0.75, the first put reaches 1 >= 0.75 and
        // rehashes to 2 slots.
        len=Math.max(capacity,1); // no empty size grow to 1 to ensure an entry gets there
        this.loadFactor=loadFactor;
        defaultReturnValue=defaultValue;
        table=new LongMapEntry[len];
    }
    
    private Object maskNull(Object key)
    {
        return (key==null ? NULL_KEY : key);
    }

    public boolean equals(Object obj)
    {
        if ((obj==null)||!(obj instanceof ObjectLongMap)) return false;
        ObjectLongMap other;
        if (this==obj) return true;
        else other=(ObjectLongMap)obj;
        // Equal hash and size are necessary but not sufficient, so each entry is then looked up in
        // the other map and its value compared.
        if (hash!=other.hash||size!=other.size) return false;
        for(int tb=0;tb<table.length;tb++)
        {
            LongMapEntry a=table[tb];
            while(a!=null)
            {
                int ob=other.indexFor(a.hash);
                LongMapEntry b=other.table[ob];
                while(true)
                {
                    if (b==null) return false;
                    if (a.hash==b.hash&&(a.key==b.key||a.key.equals(b.key)))
                    {
                        if (a.value!=b.value) return false;
                        break;
                    }
                    b=b.next;
                }
                a=a.next;
            }
        }
        return true;
    }

    public long put(Object key,long value)
    {
        final Object nonNullKey=maskNull(key);
        final int hashCode=nonNullKey.hashCode();
        final int index=indexFor(hashCode);
        LongMapEntry entry=table[index];
        while(entry!=null)
        {
            if (hashCode==entry.hash&&((nonNullKey==entry)||nonNullKey.equals(entry.key)))
            {
                final long old=entry.value;
                entry.value=value;
                return old;
            }
            entry=entry.next;
        }
        // A new entry is pushed onto the front of its bucket chain.
        table[index]=new LongMapEntry(nonNullKey,hashCode,value,table[index]);
        hash^=hashCode;
        // Example with the defaults: 17 slots at 0.75 give a threshold of 12.75, so the 13th key
        // triggers a rehash to 33 slots.
        if (++size>=len*loadFactor) rehash();
        // A new key returns the default value, the same as an update whose old value equalled the
        // default.
        return defaultReturnValue;
    }

    public long get(Object key)
    {
        final Object nonNullKey=maskNull(key);
        final int hashCode=nonNullKey.hashCode();
        final int index=indexFor(hashCode);
        LongMapEntry entry=table[index];
        while(entry!=null)
        {
            if (hashCode==entry.hash&&((nonNullKey==entry)||(nonNullKey.equals(entry.key))))
            {
                return entry.value;
            }
            entry=entry.next;
        }
        return defaultReturnValue;
    }

    public int size()
    {
        return size;
    }

    public String toString()
    {
        CharBuffer buf=new CharBuffer(size*4*2+8);
        final int len=table.length;
        if (size==0) return "{}";
        buf.appendChar2('{');
        for(int i=0;i<len;i++)
    	{
            LongMapEntry v=table[i];
            while(v!=null)
            {
                Object key=v.key;
                if (key==NULL_KEY) buf.appendLiteral("null");
                else buf.appendLiteral(key.toString());
                buf.appendChar2('=');
                buf.append(v.value);
                buf.appendChar2(',');
                v=v.next;
            }
        }
        // The trailing comma after the last entry becomes the closing brace, giving output such as
        // {a=1,b=2} in bucket order.
        buf.setCharAt(buf.size()-1,'}');
        return buf.toString();
    }

    private int indexFor(int hashCode)
    {
        // Java's remainder keeps the sign of hashCode, so negatives are shifted up: -7 in a
        // 17-slot table gives -7, then 10.
        int slot=hashCode%table.length;
        if (slot<0) return slot+table.length;
        else return slot;
    }

    public void rehash()
    {
        // The table length becomes 2n-1, at least 2: 17 becomes 33 and 1 becomes 2.
        len=Math.max(2,len*2-1);
        final LongMapEntry[] oldTable=table;
        table=new LongMapEntry[len];
        for(int i=0;i<oldTable.length;i++)
        {
            LongMapEntry e=oldTable[i];
            while(e!=null)
            {
                LongMapEntry next=e.next;
                int newSlot=indexFor(e.hash);
                e.next=table[newSlot];
                table[newSlot]=e;
                e=next;
            }
        }
    }

    public int copyKeys(Object[] target,int targetOffset)
    {
        final int len=table.length;
        for(int slot=0;slot<len;slot++)
        {
            LongMapEntry e=table[slot];
            while(e!=null)
	        {
                // target needs room for size keys from targetOffset; keys come out in bucket order
                // with the sentinel turned back into null.
                target[targetOffset++]=unmaskNull(e.key);
                e=e.next;
            }
        }
        return size;
    }

    public Object[] keys()
    {
        Object[] result=new Object[size];
        copyKeys(result,0);
        return result;
    }

    private Object unmaskNull(Object key)
    {
        return key==NULL_KEY ? null : key;
    }

    public int hashCode()
    {
        return hash;
    }
}
