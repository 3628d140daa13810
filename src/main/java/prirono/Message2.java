/*
 * Subtype of Message that adds no members of its own.
 */
package prirono;

public interface Message2 extends Message {

}
