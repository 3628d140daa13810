/*
 * A checked decode exception that can carry the CharBuffer involved as reason; the message-only
 * constructor leaves it null.
 */
package prirono;

import prirono.util.CharBuffer;
import prirono.util.CharDecodeException;

public final class OctoException extends CharDecodeException
{
    public CharBuffer reason;

    public OctoException(String s)
    {
        this(s, null);
    }

    public OctoException(String s, CharBuffer buf) 
    {
        super(s);
        reason = buf;
    }
}
