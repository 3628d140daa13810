/*
 * Subtype of Handler3 that adds no members of its own.
 */
package prirono;

public interface Listener extends Handler3 {

}
