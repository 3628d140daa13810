package prirono;

/**
 * Assertion helpers of the XML classes.
 */
public final class Assert {
    private Assert() {
    }

    /** Fails when the condition does not hold. */
    public static void check(boolean condition, Object message) {
        if (!condition) Assertions.checkAssertion(false, String.valueOf(message));
    }

    public static void isTrue(boolean condition, String message) {
        if (!condition) Assertions.checkAssertion(false, message);
    }

    public static void notNull(Object value) {
        if (value == null) Assertions.checkAssertion(false, "Unexpected null value");
    }
}
