package prirono;

/**
 * Static assertion helpers. A failed check or checkAssertion is logged and thrown as an
 * AssertionFailure; a failed debugCheck is only logged.
 */
public final class Assertions {
    private Assertions() {
    }

    /** Thrown when an internal check fails. */
    public static final class AssertionFailure extends RuntimeException {
        public AssertionFailure(String message) {
            super(message);
        }
    }

    public static void check(boolean condition, String message) {
        if (!condition) fail(message);
    }

    public static void checkAssertion(boolean condition, Object message) {
        if (!condition) fail(String.valueOf(message));
    }

    public static void checkAssertion(boolean condition, String message) {
        if (!condition) fail(message);
    }

    /** Logs a failed check without stopping the caller. */
    public static void debugCheck(boolean condition, Object message) {
        if (!condition) Log2.log("Debug check failed: " + message, 5, "assert");
    }

    public static void debugCheck(boolean condition, String message) {
        if (!condition) Log2.log("Debug check failed: " + message, 5, "assert");
    }

    public static void assertNotNull(Object value) {
        if (value == null) fail("Unexpected null value");
    }

    public static void checkNotNull(Object value) {
        if (value == null) fail("Unexpected null value");
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) fail(message);
    }

    private static void fail(String message) {
        Log2.log("Assertion failed: " + message, 5, "assert");
        throw new AssertionFailure(message);
    }
}
