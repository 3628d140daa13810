/*
 * Checked exception whose message explains why a JSON config object was rejected.
 */
package at.cyvovio.laola1tv.config.cms.exception;

public class L1TVTypeException extends Exception
{
    public L1TVTypeException(String message)
    {
        super(message);
    }
}
