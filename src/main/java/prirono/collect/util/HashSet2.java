/*
 * Keeps a set of unique objects, null included, by storing each element as a key of a private
 * HashMap with an empty string as its value. Size, lookup, iteration, key export, equality and
 * hashing all defer to that map.
 */
package prirono.collect.util;

import prirono.Modifiable;

/**
 * Class for keeping unique objects in a set.
 * All instances of this class are {@link prirono.Modifiable modifiable}.
 **/
public final class HashSet2 implements SetInterface, Modifiable {
    private final HashMap map;

    public HashSet2() {  this.map = new HashMap();  }

    public HashSet2(final int capacity) {  this.map = new HashMap(capacity);  }

    @Override
    public int size() {  return map.size();  }

    public SetIterator setIterator() {  return map.iterator();  }

    @Override
    public boolean isEmpty() {  return map.isEmpty();  }

    @Override
    public boolean containsKey(final Object key) {  return map.containsKey(key);  }

    /**
     * put returns the previous value, and for a key already present that is always the non-null
     * empty string, so a null result means the key was new.
     */
    @Override
    public boolean add(final Object key) {  return map.put(key, "") == null;  }

    @Override
    public boolean addAll(final Collection c) {
        int changes = 0;
        // Counts only the adds that inserted a new key, so duplicates in c report no change.
        for (IIterator iter = c.iterator(); iter.hasNext(); ) changes += add(iter.next())?1:0;
        return changes != 0;
    }

    @Override
    public Object[] keys() {  return map.keys();  }

    @Override
    public int keys(final Object[] keys) {  return map.keys(keys, 0); }

    @Override
    public IIterator iterator() {  return setIterator();  }

    /**
     * Every stored value is non-null, so a null result here means the key was absent.
     */
    public boolean removeElement(final Object key) {  return map.remove(key) != null;  }

    public boolean remove(final Object key) {  return removeElement(key);  }

    @Override
    public Object getFirstKey() {  return map.getFirstKey();  }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof HashSet2)) return false;
        final HashSet2 set = (HashSet2) o;
        return map.equals(set.map);
    }

    @Override
    public int hashCode() {  return map.hashCode();  }
}
