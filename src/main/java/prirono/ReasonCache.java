package prirono;

/**
 * Cache of the shutdown reasons of the predefined status codes, so that each
 * such code is described by one shared reason object.
 */
public final class ReasonCache {
    private static final java.util.HashMap<Integer, ShutdownReason> reasons = new java.util.HashMap<>();

    private ReasonCache() {
    }

    /**
     * Returns the shared reason of a predefined code, or null for user codes,
     * which carry their own messages.
     */
    public static ShutdownReason lookup(int code) {
        if (StatusCodes.isUserCode(code)) return null;
        // a successful end has its one shared reason (the shutdown code checks for it)
        if (code == 40001) return CommonErrors.OK;
        synchronized (reasons) {
            ShutdownReason r = reasons.get(code);
            if (r == null) {
                r = new MessageReason(code, StatusCodes.describe(code));
                reasons.put(code, r);
            }
            return r;
        }
    }
}
