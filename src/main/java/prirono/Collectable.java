package prirono;

/**
 * A source of resources that are collected when it is finalized.
 */
public interface Collectable {
}
