package prirono;

/**
 * The writing side of a channel.
 */
public interface OutputChannel {
}
