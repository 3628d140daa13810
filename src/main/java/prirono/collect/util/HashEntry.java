/*
 * A chained hash-table entry holding a key, its cached hash, the value and the next entry in the
 * same bucket; toString prints key->value.
 */
package prirono.collect.util;

import prirono.util.CharBuffer;

public final class HashEntry
{
    final Object key;
    final int hash;
    volatile HashEntry next;
    volatile Object value;

    HashEntry(Object key,int hash,Object value,HashEntry next)
    {
        this.key=key;
        this.hash=hash;
        this.value=value;
        this.next=next;
    }

    public String toString()
    {
        CharBuffer buffer=new CharBuffer(60);
        buffer.appendObject(key).appendLiteral("->").appendObject(value);
        return buffer.toString();
    }
}
