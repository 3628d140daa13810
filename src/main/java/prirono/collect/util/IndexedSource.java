package prirono.collect.util;

/** Elements that can be read by position. */
public interface IndexedSource {
    int size();

    boolean isEmpty();

    Object get(int index);
}
