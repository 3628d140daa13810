package prirono;

/**
 * A message that can be sent over a channel.
 */
public interface Message {
}
