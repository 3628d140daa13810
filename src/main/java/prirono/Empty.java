/*
 * A final class with no members, adding no state or behaviour.
 */
package prirono;

public final class Empty {

}
