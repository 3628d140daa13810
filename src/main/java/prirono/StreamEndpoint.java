/*
 * Marker interface that adds no members to Closing.
 */
package prirono;

public interface StreamEndpoint extends Closing {

}
