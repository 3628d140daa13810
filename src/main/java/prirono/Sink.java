/*
 * Combines ExtendedSink and DuplexChannel into one type without members of its own.
 */
package prirono;

public interface Sink extends ExtendedSink, DuplexChannel {

}
