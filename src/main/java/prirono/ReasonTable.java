package prirono;

/**
 * Lookup of the shared shutdown reasons of predefined codes for shutdown
 * handling; the reasons are the ones of {@link ReasonCache}.
 */
public final class ReasonTable {
    private ReasonTable() {
    }

    public static ShutdownReason lookup(int code) {
        return ReasonCache.lookup(code);
    }
}
