package prirono.util;

/** A collection of strings. */
public interface StringCollection {
    int size();

    boolean isEmpty();
}
