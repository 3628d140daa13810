package at.cyvovio.l1videolibrary.exceptions;

/**
 * The stream-access request could not be made.
 */
public class L1StreamAccessException extends Exception {
    public L1StreamAccessException(String message) {
        super(message);
    }
}
