package prirono.collect.util;

/**
 * An ordered set of listeners (normally Runnables): each is held once, in the order added, and
 * can be put first or last, removed, or iterated.
 */
public final class ListenerSet implements Collection {
    private final HashArraySet members;

    public ListenerSet(int capacity) {
        members = new HashArraySet(capacity);
    }

    /** Adds the listener last; false when it was there already. */
    public boolean add(Object listener) {
        return members.addLast(listener);
    }

    public boolean addFirst(Object listener) {
        return members.addFirst(listener);
    }

    public boolean addLast(Object listener) {
        return members.addLast(listener);
    }

    public boolean remove(Object listener) {
        return members.remove(listener);
    }

    /** Same as {@link #remove(Object)}. */
    public void unregister(Object listener) {
        members.remove(listener);
    }

    public void clear() {
        members.clear();
    }

    public int size() {
        return members.size();
    }

    public boolean isEmpty() {
        return members.isEmpty();
    }

    public boolean containsKey(Object listener) {
        return members.containsKey(listener);
    }

    public Object[] keys() {
        return members.keys();
    }

    public int keys(Object[] target) {
        return members.keys(target);
    }

    public IIterator iterator() {
        return members.iterator();
    }

    public IIterator keyIterator() {
        return members.iterator();
    }

    public SetIterator locationIterator() {
        return members.locationIterator();
    }

    public Object getFirstKey() {
        return members.getFirstKey();
    }

    public String toString() {
        return "ListenerSet" + java.util.Arrays.toString(keys());
    }
}
