package prirono;

/**
 * The reading side of a channel.
 */
public interface InputChannel {
}
