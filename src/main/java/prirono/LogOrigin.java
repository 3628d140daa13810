package prirono;

/**
 * Origins of log entries: the clock that stamps them.
 */
public final class LogOrigin {
    /** Log entries of this process are stamped with the system clock. */
    public static final TimeSource DEFAULT = TimeSource.SYSTEM;

    private LogOrigin() {
    }
}
