package prirono.collect.util;

/** A collection with a fixed iteration order. */
public interface Sequence extends Collection {
}
