/*
 * Unchecked exception carrying only a message string.
 */
package prirono;

public final class InternalException extends RuntimeException
{
    public InternalException(String s)
    {
        super(s);
    }
}
