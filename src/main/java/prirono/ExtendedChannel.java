/*
 * Combines the InputChannel and OutputChannel contracts into one type with no members of its own.
 */
package prirono;

public interface ExtendedChannel extends InputChannel, OutputChannel {
    
}
