package prirono;

/**
 * The reason an operation ends with when its work was aborted before it produced a result.
 */
public final class AbortReason {
    /** Reason with status 40018 ("Aborted"). */
    public static final ShutdownReason ABORTED = ShutdownReasons.reasonFor(40018);

    private AbortReason() {
    }
}
