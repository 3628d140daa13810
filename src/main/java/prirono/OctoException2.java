/*
 * Throwable with no members; since it extends neither Error nor RuntimeException, it is a checked
 * throwable.
 */
package prirono;

public final class OctoException2 extends Throwable {

}
