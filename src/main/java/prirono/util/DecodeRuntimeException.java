/*
 * An unchecked exception type with no message or fields of its own.
 */
package prirono.util;

public final class DecodeRuntimeException extends RuntimeException {
}
