package prirono.collect.util;

/**
 * This iterator holds its keys in an internal Object array and looks up their values in a
 * {@link KeyLookup} during iteration.
 */
public final class KeyValueIterator extends ArrayIterator implements IMapIterator {
    final KeyLookup source;

    public KeyValueIterator(final Object[] items, final KeyLookup source) {
        super(items);
        this.source = source;
    }

    /** Gets the value of the key last returned by next() */
    @Override
    public Object value() {  return source.get(previous());  }

    /** Advances to the next key and gets its value */
    @Override
    public Object nextValue() {  return source.get(next());  }
}
