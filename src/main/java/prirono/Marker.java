/*
 * Declares a public interface with no members, so implementing it adds no methods.
 */
package prirono;

public interface Marker {
}
