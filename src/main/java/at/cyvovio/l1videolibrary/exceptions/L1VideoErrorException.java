package at.cyvovio.l1videolibrary.exceptions;

/**
 * An error reported by the stream-access (UNAS) service for a video: the status code of the token response,
 * its status text and the comment meant for the user.
 */
public class L1VideoErrorException extends Exception {
    private final int status;
    private final String statusText;
    private final String comment;

    public L1VideoErrorException(int status, String statusText, String comment) {
        super(statusText);
        this.status = status;
        this.statusText = statusText;
        this.comment = comment;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getComment() {
        return comment;
    }
}
