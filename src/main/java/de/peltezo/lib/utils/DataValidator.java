package de.peltezo.lib.utils;

import android.content.Context;

/**
 * Checks of the stored session data.
 */
public final class DataValidator {

    /** key of the time (ms) until which no invitation is shown; set from the service's answer */
    public static final String LOCKED_UNTIL = "locked_until";
    /** key of the flag set once the user opted out */
    public static final String OPTED_OUT = "opted_out";

    private DataValidator() {
    }

    /**
     * True if the user must not be invited now: he opted out, or the sampling service locked
     * him until a time that has not come yet.
     */
    public static boolean isUserCurrentlyLocked(Context context) {
        if (DataStorage.getBooleanValue(context, OPTED_OUT)) {
            IRLogger.logDebugMessage(DataValidator.class.getCanonicalName(), "User opted out.");
            return true;
        }
        long lockedUntil = DataStorage.getLongValue(context, LOCKED_UNTIL);
        if (lockedUntil > System.currentTimeMillis()) {
            IRLogger.logDebugMessage(DataValidator.class.getCanonicalName(), "User is locked until " + lockedUntil);
            return true;
        }
        return false;
    }
}
