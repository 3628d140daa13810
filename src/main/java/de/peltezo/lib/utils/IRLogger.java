package de.peltezo.lib.utils;

import android.util.Log;

import de.peltezo.lib.DebugMode;

/**
 * Logger of the measurement libraries. Debug and info messages are written only while
 * {@link #mode} is {@link DebugMode#ON} (IRLSession.initIRLSession sets it from its verbose flag);
 * errors are always written.
 */
public final class IRLogger {

    /** current logging mode */
    public static DebugMode mode = DebugMode.OFF;

    private IRLogger() {
    }

    public static void logDebugMessage(String tag, String message) {
        if (mode == DebugMode.ON) {
            Log.d(tag(tag), text(message));
        }
    }

    public static void logInfoMessage(String tag, String message) {
        if (mode == DebugMode.ON) {
            Log.i(tag(tag), text(message));
        }
    }

    public static void logErrorMessage(String tag, String message) {
        Log.e(tag(tag), text(message));
    }

    private static String tag(String tag) {
        return tag == null ? "IRLogger" : tag;
    }

    private static String text(String message) {
        return message == null ? "(no message)" : message;
    }
}
