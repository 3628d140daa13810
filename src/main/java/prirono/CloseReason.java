package prirono;

/**
 * Reasons a channel is closed with.
 */
public final class CloseReason {
    /** Closed normally (status 40001). */
    public static final ShutdownReason CLOSED = CommonErrors.OK;

    private CloseReason() {
    }
}
