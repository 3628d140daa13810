package at.cyvovio.l1videolibrary.exceptions;

/**
 * The video is blocked for this user (token status -2 or -4).
 */
public class L1VideoBlockedException extends L1VideoErrorException {
    public L1VideoBlockedException(int status, String statusText, String comment) {
        super(status, statusText, comment);
    }
}
