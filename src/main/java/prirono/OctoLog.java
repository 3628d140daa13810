package prirono;

/**
 * Short entry point for log lines of the core classes; writes through {@link Log2}.
 */
public final class OctoLog {
    private OctoLog() {
    }

    public static void log(String message, int level, String tag) {
        Log2.log(message, level, tag);
    }
}
