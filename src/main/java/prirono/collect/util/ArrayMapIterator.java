/*
 * Walks an ArrayMap's entries by index, reading its key and value lists directly, and lets the
 * caller remove the current entry through loadCurrent. The flag atEntry marks that index holds an
 * entry not returned yet, so the next step returns it without advancing. After loadCurrent removes
 * an entry, the following entry has shifted into index, and the removed key and value stay
 * readable from the caches.
 */
package prirono.collect.util;

import java.util.NoSuchElementException;

public final class ArrayMapIterator implements MMapIterator {

    final ArrayMap outer;
    private Object keyCache;
    private Object valueCache;
    private int index;
    private boolean atEntry;//true while the entry at index has not been stepped onto yet

    public ArrayMapIterator(ArrayMap outer) {
        this.outer = outer;
        this.index = 0;
        this.atEntry = true;
    }

    @Override
    public boolean hasNext() {
        if (atEntry) {
            return index < ArrayMap.keysOf(outer).size();
        } else {
            // Once stepped onto index, another entry exists only if index + 1 is in range; e.g.
            // size 3 and index 2 give false.
            return index + 1 < ArrayMap.keysOf(outer).size();
        }
    }

    @Override
    public Object next() {
        step();
        return currentKey();
    }

    private void step() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }

        if (atEntry) {
            atEntry = false;
            valueCache = null;
            keyCache = null;
            return;
        }
        index++;
    }

    public Object currentKey() {
        if (atEntry) {
            return keyCache;
        }
        return ArrayMap.keysOf(outer).get(index);
    }

    @Override
    public int size2() {
        return ArrayMap.keysOf(outer).size();
    }

    @Override
    public Object nextValue() {
        step();
        return currentValue();
    }

    @Override
    public Object currentValue() {
        if (atEntry) {
            return valueCache;
        }
        return ArrayMap.valuesOf(outer).get(index);
    }

    @Override
    public Object loadCurrent() {
        if (atEntry) {
            return valueCache;
        }
        atEntry = true;
        keyCache = ArrayMap.keysOf(outer).removeAt(index);
        valueCache = ArrayMap.valuesOf(outer).removeAt(index);

        return valueCache;
    }
}
