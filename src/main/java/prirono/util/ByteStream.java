package prirono.util;

/** Marks a container whose content is held in one run of elements. */
public interface ByteStream {
}
