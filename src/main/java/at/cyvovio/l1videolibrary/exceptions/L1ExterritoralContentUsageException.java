package at.cyvovio.l1videolibrary.exceptions;

/**
 * The stream-access service refused the content outside its territory (HTTP 403 with code and message).
 */
public class L1ExterritoralContentUsageException extends Exception {
    private final int code;

    public L1ExterritoralContentUsageException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
