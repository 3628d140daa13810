/*
 * An unchecked exception with no message, cause or fields of its own.
 */
package prirono;

public final class OctoRuntimeException extends RuntimeException
{
}
