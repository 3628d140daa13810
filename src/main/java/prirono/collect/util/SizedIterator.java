package prirono.collect.util;

/** A removing iterator that knows the number of elements it covers. */
public interface SizedIterator extends Cursor {
}
