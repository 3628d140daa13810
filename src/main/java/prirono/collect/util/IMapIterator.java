package prirono.collect.util;

/**
 * Key/value iterator: {@link #next()} (or {@link #key()}) steps to the next key, and the value of
 * the entry last stepped to is read with {@link #value()} (also named getValue and currentValue by
 * the implementors; each forwards to the next name, an implementor gives one of them).
 */
public interface IMapIterator extends IIterator {
    /** Steps to the next entry and returns its value. */
    Object nextValue();

    /** Value of the entry last stepped to. */
    default Object value() {
        return getValue();
    }

    /** Same as {@link #value()}. */
    default Object getValue() {
        return currentValue();
    }

    /** Same as {@link #value()}. */
    default Object currentValue() {
        return value();
    }

    /** Steps to the next entry and returns its key. */
    default Object key() {
        return nextKey();
    }

    /** Whether a further entry follows, so that the next {@link #key()} can step to it. */
    default boolean advance() {
        return hasNext();
    }
}
