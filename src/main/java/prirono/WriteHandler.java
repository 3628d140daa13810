/*
 * A listener registered on a Connectable, with a single dispose callback.
 */
package prirono;

public interface WriteHandler {
    void dispose();
}
