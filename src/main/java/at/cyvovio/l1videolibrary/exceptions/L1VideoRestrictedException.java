package at.cyvovio.l1videolibrary.exceptions;

/**
 * The video is restricted, e.g. to a region or to members (token status -1 or -3).
 */
public class L1VideoRestrictedException extends L1VideoErrorException {
    public L1VideoRestrictedException(int status, String statusText, String comment) {
        super(status, statusText, comment);
    }
}
