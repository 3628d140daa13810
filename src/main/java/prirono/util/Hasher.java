package prirono.util;

/** Computes a hash value over the values put into it. */
public interface Hasher {
}
