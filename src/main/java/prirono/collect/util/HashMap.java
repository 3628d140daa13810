package prirono.collect.util;

import java.util.NoSuchElementException;

import prirono.Assertions;
import prirono.Log2;
import prirono.Modifiable;
import prirono.util.CharBuffer;
import prirono.util.CodecUtil;

/**
 * General hashtable implementation.<br>
 * Features:
 * <ul>
 * <li>Access Operations: containsKey, get and remove take O(1) time on average.
 * <li>Null keys are allowed.
 * </ul>
 * Missing features:
 * <ul>
 * <li>Is NOT thread safe!
 * </ul>
 **/
public final class HashMap implements MapInterface, Modifiable {
    /**
     * Special object stored by maskNull in place of null keys
     */
    private static final Object NULL_KEY = new NullKey();

    /** Incremented on every structural modification. */
    private int modCount = 0;
    volatile int size = 0;
    /** Xor of the hashcodes of all keys, starting from a fixed seed.
        Used as the hashcode of the map and as a quick check in equals. */
    volatile int hashXor = 1052688;
    /** Load factor */
    private final float loadFactor;
    /** The table is resized when the size exceeds this. */
    private int threshold;
    /** This table of keys is always an odd length! */
    volatile HashEntry table[];

    public HashMap() {
        this(13, .75f);
    }

    public HashMap(final int capacity) {
        this(capacity, .75f);
    }

    public HashMap(final HashMap map) {
        this(map.size, map.loadFactor);
        hashXor = map.hashXor;
        size = map.size;
        final HashEntry[] otherTable = map.table;
        final int len = otherTable.length;
        for (int i = 0; i < len; i++) {
            HashEntry entry = otherTable[i];
            while (entry != null) {
                final int idx = indexFor(entry.hash);
                table[idx] = new HashEntry(entry.key, entry.hash, entry.value, table[idx]);
                entry = entry.next;
            }
        }
    }

    public HashMap(final int capacity, final float loadFactor) {
        threshold = Math.max(capacity, 1);
        this.loadFactor = loadFactor;
        final int tableSize = oddCapacity(threshold, loadFactor);
        table = new HashEntry[tableSize];
    }

    /** Returns the capacity, i.e., the number of elements that can be placed in this map before
        its table has to be resized. */
    public int capacity() {
        return threshold;
    }

    /** Null keys are masked as NULL_KEY. */
    private Object maskNull(final Object key) {
        return key == null ? NULL_KEY : key;
    }

    /** Converts NULL_KEY back to null */
    private Object unmaskNull(final Object key) {
        return key == NULL_KEY ? null : key;
    }

    /** Odd table sizes are preferable for the key distribution. */
    private final static int oddCapacity(final int capacity, final float loadFactor) {
        return Math.max((int) (capacity/loadFactor), capacity) | 1;
    }

    public HashMap(final IMapIterator source) {
        this(source.length());
        while (source.hasNext()) {
            put(source.next(), source.value());
        }
    }

    public HashMap(final MapCollection map) {
        this(map.mapIterator());
    }

    @Override
    public MMapIterator iterator() {
        return isEmpty() ? MMapIterator.EMPTY : new HashMapIterator(this);
    }

    @Override
    public MMapIterator mapIterator() {
        return iterator();
    }

    @Override
    public boolean containsKey(final Object key) {
        if (isEmpty()) return false;
        final Object akey = maskNull(key);
        final int hashCode = akey.hashCode();
        final int idx = indexFor(hashCode);
        HashEntry entry = table[idx];
        while (entry != null) {
            if (hashCode == entry.hash && (akey == entry.key || akey.equals(entry.key))) {
                return true;
            }
            entry = entry.next;
        }
        return false;
    }

    @Override
    public Object get(final Object key) {
        final Object akey = maskNull(key);
        final int hashCode = akey.hashCode();
        final int idx = indexFor(hashCode);
        HashEntry entry = table[idx];
        while (entry != null) {
            if (hashCode == entry.hash && (akey == entry.key || akey.equals(entry.key))) {
                return entry.value;
            }
            entry = entry.next;
        }
        return null;
    }

    public boolean containsValue(final Object value) {
        if (isEmpty()) return false;
        final int len = table.length;
        if (value == null) {
            for (int i = 0; i < len; i++) {
                for (HashEntry entry = table[i]; entry != null; entry = entry.next) {
                    if (entry.value == null) {
                        return true;
                    }
                }
            }
            return false;
        }
        for (int i = 0; i < len; i++) {
            for (HashEntry entry = table[i]; entry != null; entry = entry.next) {
                if (value == entry.value || value.equals(entry.value)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Object put(final Object key, final Object value) {
        final Object key0 = maskNull(key);
        final int hash = key0.hashCode();
        final int idx0 = indexFor(hash);
        HashEntry entry = table[idx0];
        while (entry != null) {
            if (hash == entry.hash && (key0 == entry.key || key0.equals(entry.key))) {
                final Object res = entry.value;
                entry.value = value;
                return res;
            }
            entry = entry.next;
        }

        table[idx0] = new HashEntry(key0, hash, value, table[idx0]);
        hashXor ^= hash;
        modCount++;
        size++;
        if (size > threshold) rehash();
        return null;
    }

    @Override
    public Object remove(final Object key) {
        final Object akey = maskNull(key);
        final int hashCode = akey.hashCode();
        final int idx = indexFor(hashCode);

        HashEntry last = table[idx];
        HashEntry entry = last;
        while (entry != null) {
            if (hashCode == entry.hash && (akey == entry.key || akey.equals(entry.key))) {
                if (last == entry) {
                    table[idx] = entry.next;
                } else {
                    last.next = entry.next;
                }
                hashXor ^= entry.hash;
                modCount++;
                size--;
                return entry.value;
            }
            last = entry;
            entry = entry.next;
        }
        return null;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    public int keys(final Object[] keyItems, int idx) {
        int idx0 = idx;
        final int len = table.length;
        for (int i = 0; i < len; i++) {
            HashEntry entry = table[i];
            while (entry != null) {
                keyItems[idx++] = unmaskNull(entry.key);
                entry = entry.next;
            }
        }
        if (size != idx-idx0) {
            Assertions.checkAssertion(false, "Probably concurrent error in hashmap. Size " + size + ", but found " + idx);
        }
        return size;
    }

    public int values(final Object[] valueItems, int idx) {
        int idx0 = idx;
        final int len = table.length;
        for (int i = 0; i < len; i++) {
            HashEntry entry = table[i];
            while (entry != null) {
                valueItems[idx++] = entry.value;
                entry = entry.next;
            }
        }
        if (size != idx-idx0) {
            Assertions.checkAssertion(false, "Probably concurrent error in hashmap. Expected " + size + " was " + (idx - idx0));
        }
        return size;
    }

    public Object[] values() {
        final Object[] res = new Object[size];
        values(res, 0);
        return res;
    }

    @Override
    public Object[] keys() {
        final Object[] res = new Object[size];
        keys(res, 0);
        return res;
    }

    @Override
    public int keys(final Object[] keys) {
        return keys(keys, 0);
    }

    public int values(final Object[] values) {
        return values(values, 0);
    }

    private HashEntry firstEntry() {
        if (size == 0) return null;
        for (int i = 0; i < table.length; i++) {
            if (table[i] != null) {
                return table[i];
            }
        }
        return null;
    }

    private HashEntry nextEntry(final HashEntry currentEntry) {
        if (currentEntry == null) return null;
        if (currentEntry.next != null) {
            return currentEntry.next;
        } else {
            final int idx0 = indexFor(currentEntry.hash) + 1;
            for (int i = idx0; i < table.length; i++) {
                if (table[i] != null) {
                    return table[i];
                }
            }
        }
        return null;
    }

    /** Picks a pseudo-random entry: the first non-empty bucket from a random index on,
        then a random entry in its chain. */
    private HashEntry randomEntry() {
        int idx = CodecUtil.random.nextInt(table.length);
        int tries = 0;
        // Scan forward from the random index, wrapping around to the start once
        HashEntry next = null;
        search: while (tries < 2) {
            for (; idx < table.length; idx++) {
                if (table[idx] != null) {
                    next = table[idx];
                    break search;
                }
            }
            tries++;
            idx = 0;
        }
        if (next == null) throw new NoSuchElementException();

        // Then step a random number of entries down the chain
        int pp = 0;
        for (HashEntry entry = next; entry != null; entry = entry.next) pp++;
        pp = CodecUtil.random.nextInt(pp);
        for (int i = 0; i < pp; i++) {
            next = next.next;
        }
        return next;
    }

    public Collection getRandomKeys(final int count2) {
        int count = (size > count2)? count2 : size;
        if (count < 0) count = 0;
        final RingList temp = new RingList(count);
        if (count == 0) return temp;

        HashEntry entry = randomEntry();
        for (int idx = 0; idx < count; idx++) {
            temp.addLast(unmaskNull(entry.key));
            entry = nextEntry(entry);
            if (entry == null) entry = firstEntry();
        }

        return temp;
    }

    @Override
    public Object getFirstKey() {
        final HashEntry first = firstEntry();
        if (first == null) throw new NoSuchElementException();
        return unmaskNull(first.key);
    }

    public Object getRandomKey() {
        final HashEntry entry = randomEntry();
        return unmaskNull(entry.key);
    }

    public Object getFirstValue() {
        final HashEntry first = firstEntry();
        if (first == null) throw new NoSuchElementException();
        return first.value;
    }

    public void removeAll(final Collection keys) {
        for (IIterator iter = keys.iterator(); iter.hasNext(); ) {
            remove(iter.next());
        }
    }

    public boolean containsAllKeys(final Collection keys) {
        for (IIterator iter = keys.iterator(); iter.hasNext(); ) {
            if (!containsKey(iter.next())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void putAll(final MapCollection map) {
        if (map != null && !map.isEmpty() && this != map) {
            capacityCheck(Math.max(0, map.size()-size));
            for (IMapIterator iter = map.mapIterator(); iter.hasNext(); ) {
                put(iter.next(), iter.value());
            }
        }
    }

    /** Puts the value only if the key is not yet in the map; returns the value now stored for the key. */
    public Object putWeak(final Object key, final Object value) {
        if (!containsKey(key)) {
            put(key, value);
            return value;
        }
        return get(key);
    }

    public void putAllWeak(final MapCollection map) {
        for (IMapIterator iter = map.mapIterator(); iter.hasNext(); ) {
            putWeak(iter.next(), iter.value());
        }
    }

    /** Returns a compact form of this map for sizes 0 and 1, otherwise this map itself. */
    public MapCollection fixMap() {
        if (size == 0) return MapCollection.EMPTY;
        if (size == 1) {
            final HashEntry first = firstEntry();
            return new SingletonMap(unmaskNull(first.key), first.value);
        }
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null || !(o instanceof HashMap)) return false;
        if (this == o) return true;

        final HashMap map = (HashMap) o;
        if (this.hashXor != map.hashXor || this.size != map.size) return false;

        for (int j = 0; j < table.length; j++) {
            HashEntry entry = this.table[j];
            while (entry != null) {
                final int keyIndex = map.indexFor(entry.hash);
                HashEntry entry2 = map.table[keyIndex];
                while (true) {
                    if (entry2 == null) {
                        return false;
                    } else if (entry.hash == entry2.hash && (entry.key == entry2.key || entry.key.equals(entry2.key))) {
                        if (entry.value != entry2.value && !(entry.value != null && entry.value.equals(entry2.value))) {
                            return false;
                        }
                        entry = entry.next;
                        break;
                    }
                    entry2 = entry2.next;
                }
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return hashXor;
    }

    private int indexFor(final int hash) {
        final int hash2 = hash % table.length;
        return (hash2 < 0)? hash2 + table.length : hash2;   // Negative hashcodes give a negative remainder
    }

    public void clear() {
        if (size == 0) return;

        for (int i = 0; i < table.length; i++) {
            table[i] = null;
        }
        hashXor = 1052688;
        modCount++;
        size = 0;
    }

    /**
     * Returns the key instance actually stored in the map that equals the given key.
     * Unlike get(), null is not looked up as a key.
     * @param key the key to look for
     * @return the stored key if it was found, else null
     */
    public Object getKey(final Object key) {
        if (key == null) return null;

        final int hashCode = key.hashCode();
        final int idx = indexFor(hashCode);
        HashEntry entry = table[idx];
        while (entry != null) {
            if (hashCode == entry.hash && (key == entry.key || key.equals(entry.key))) {
                return unmaskNull(entry.key);
            }
            entry = entry.next;
        }
        return null;
    }

    /**
     * Removes the first entry found with the given value.
     * @return whether or not any entry was found
     */
    public boolean removeValue(final Object value) {
        for (int i = 0; i < table.length; i++) {
            HashEntry entry = table[i];
            while (entry != null) {
                if (value == entry.value || value != null && value.equals(entry.value)) {
                    remove(entry.key);
                    return true;
                }
                entry = entry.next;
            }
        }
        return false;
    }

    public void capacityCheck(final int extra) {
        if ((size + extra) > threshold) {
            // The table must be able to hold at least this number of entries
            final int needed = size+extra;
            // Grow by at least 50%
            final int factor3 = (threshold*3)/2;
            resize(needed > factor3 ? needed : factor3);
        }
    }

    public void trim() {
        if (capacity() > 4) {
            resize(size());
        }
    }

    public void rehash() {
        final int length = (threshold*3)/2;
        resize(length);
    }

    /** Creates a new internal table for keys. Moves all entries from the old table to the new. */
    private void resize(final int newThreshold) {
        this.threshold = Math.max(4, newThreshold);
        modCount ++;

        final HashEntry[] oldTable = this.table;
        table = new HashEntry[oddCapacity(threshold, loadFactor)];

        // Move entries from the old array into the new one
        for (int i = 0; i < oldTable.length; i++) {
            HashEntry nextEntry;
            for (HashEntry entry = oldTable[i]; entry != null; entry = nextEntry) {
                nextEntry = entry.next;
                // Insert in front of the list, as we do not want to obtain a reference to the last entry
                final int idx = indexFor(entry.hash);
                entry.next = table[idx];
                table[idx] = entry;
            }
        }
    }

    /** Checks the chains for loops, null keys and changed key hashcodes; logs and returns false on the first problem. */
    public boolean checkHashcodes() {
        int keys = 0;
        for (int i = 0; i < table.length; i++) {
            HashEntry entry = table[i];
            while (entry != null) {
                if (keys > size) {
                    Log2.log("Detected loop in the linked list. Seen " + keys + " elements, but map got " + size + "\n" +
                        "In map entry " + i + " of " + table.length, 5, "HashMap");
                    return false;
                }
                if (entry.key == null) {
                    Log2.log("Key is null in hashmap: " + entry + " with old hashcode 0x" + Integer.toHexString(entry.hash), 5, "HashMap");
                    return false;
                }
                final int hash = entry.key.hashCode();
                if (entry.hash != hash) {
                    Log2.log("Hashcode of key " + entry.key + " in hashmap changed from 0x" + Integer.toHexString(entry.hash) + " to 0x" + Integer.toHexString(hash), 5, "HashMap");
                    return false;
                }
                keys++;
                entry = entry.next;
            }
        }
        if (keys != size) {
            Log2.log("Number of keys " + size + " but found " + keys, 5, "HashMap");
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        final CharBuffer res = new CharBuffer(size*4*2 + 8); // Guess 4 chars per entry, times 2 for key and value
        final int len = table.length;
        if (size == 0) return "{}";
        res.appendChar2('{');

        for (int idx = 0; idx < len; idx++) {
            HashEntry entry = table[idx];
            while (entry != null) {
                res.append(entry.key).appendCodePoint('=').append(entry.value).appendCodePoint(',');
                entry = entry.next;
            }
        }
        res.deleteTail(1);
        res.appendChar2('}');

        return res.toString();
    }

    /* Package-private accessors to the internals of a map. */

    static int modCountOf(final HashMap map) {
        return map.modCount;
    }

    static void setModCount(final HashMap map, final int modCount) {
        map.modCount = modCount;
    }

    static HashEntry firstEntryOf(final HashMap map) {
        return map.firstEntry();
    }

    static HashEntry nextEntryOf(final HashMap map, final HashEntry entry) {
        return map.nextEntry(entry);
    }

    static int indexForOf(final HashMap map, final int hash) {
        return map.indexFor(hash);
    }

    static Object unmaskNullOf(final HashMap map, final Object key) {
        return map.unmaskNull(key);
    }
}
