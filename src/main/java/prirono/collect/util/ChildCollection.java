package prirono.collect.util;

/** The ordered children of a node. */
public interface ChildCollection extends Sequence {
}
