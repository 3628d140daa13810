/*
 * Keeps a small map as two parallel RingLists, keys and values, where the key and value of one
 * entry sit at the same index. Lookups scan the keys with indexOf and then read or remove the
 * value at that index, so any change to one list has to be made to the other at the same index.
 * Iteration goes through ArrayMapIterator, which reaches both lists through the package accessors
 * keysOf and valuesOf.
 */
package prirono.collect.util;

import prirono.Tagged;
import prirono.util.ByteStream;
import prirono.util.CharBuffer;
import prirono.util.CharSequenceLike;
import prirono.util.TextAppender;

public final class ArrayMap implements MapInterface, ByteStream, CharSequenceLike, Tagged {

    private final RingList keys;
    private final RingList values;

    @Override
    public Object[] keys() {
        return keys.keys();
    }

    @Override
    public Object put(Object key, Object value) {
        Object old = remove(key);
        keys.addLast(key);
        values.addLast(value);
        return old;
    }

    @Override
    public void putAll(MapCollection map) {
        if (map == null || map.isEmpty()) {
            return;
        }

        putFrom(map.mapIterator());
    }

    @Override
    public int size() {
        return keys.size();
    }

    @Override
    public Object remove(Object key) {
        int index = keys.indexOf(key);
        if (index < 0) {//Didn't exist
            return null;
        }
        keys.removeAt(index);
        return values.removeAt(index);
    }

    @Override
    public TextAppender appendTo(TextAppender buffer) {
        buffer.appendChar('{');
        for (int i = 0, k = keys.size(); i < k; i++) {
            if (i != 0) {
                buffer.appendChar(',');
            }
            buffer.append(keys.get(i)).appendChar('=').append(values.get(i));
        }
        buffer.appendChar('}');
        return buffer;
    }

    @Override
    public int keys(Object[] newObjects) {
        return keys.keys(newObjects);
    }

    @Override
    public boolean containsKey(Object element) {
        return keys.containsKey(element);
    }

    /**
     * Simple map created with small capacity
     */
    public ArrayMap() {
        this(4);
    }

    /**
     * Simple map created with the given capacity.
     *
     * @param size capacity of list.
     */
    public ArrayMap(int size) {
        this.keys = new RingList(size);
        this.values = new RingList(size);
    }

    @Override
    public MMapIterator iterator() {
        return new ArrayMapIterator(this);
    }

    @Override
    public boolean isEmpty() {
        return keys.isEmpty();
    }

    @Override
    public Object get(Object key) {
        // Linear scan of the keys; the index found there is also the value's index in the values
        // list.
        int index = keys.indexOf(key);
        if (index < 0) {
            return null;
        }
        return values.get(index);
    }

    @Override
    public String toString() {
        // Presizes the buffer at 32 characters per entry; e.g. 3 entries start with room for 96.
        return appendTo(new CharBuffer(keys.size() * 32)).toString();
    }

    public void putFrom(IMapIterator it) {
        while (it.hasNext()) {
            put(it.next(), it.currentValue());
        }
    }

    @Override
    public MMapIterator mapIterator() {
        return new ArrayMapIterator(this);
    }

    /**
     * Package accessor for the values list.
     *
     * @param map input.
     * @return the values
     */
    static RingList valuesOf(ArrayMap map) {
        return map.values;
    }

    /**
     * Package accessor for the keys list.
     *
     * @param map input.
     * @return the keys
     */
    static RingList keysOf(ArrayMap map) {
        return map.keys;
    }

    @Override
    public Object getFirstKey() {
        return keys.getFirstKey();
    }

}
