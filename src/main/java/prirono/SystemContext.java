/*
 * Marker type with no members, handed to connection providers when they create connections.
 */
package prirono;

public interface SystemContext {

}
