package com.galvovik.advantage.util;

import android.text.TextUtils;

/**
 * This class give an advantage and more functionality to work with the
 * log on Android, rather than the default implementation.
 * This logging functionality class wraps the built-in
 {@link android.util.Log} class.
 * The caller will simply need to assign a boolean value that'll indicate the development mode,
 * which will mean whatever ask to print the log or not.
 */
public class Log {
    /** Constant indicator of the current debugging mode */
    private static boolean ENABLE_LOG = false;

    /** Constant log tag for the default logging string label*/
    public static final String TAG = "Advantage2.0";
    /** Enables the client debug log, disabled by default */
    private static boolean ENABLE_DSR_LOG = false;

    /**
     * This used during the <u><i>SDK initialization</i></u>,
     * to initialize the Android log application debug mode.
     * @param isDevelopper <br>
     *                            * {@code true} enables logging <br>
     *                            * {@code false} disables logging <br>
     */
    public static void init(final boolean isDevelopper) {
        ENABLE_LOG = isDevelopper;
    }

    public static void d(final String ClassName, final String Message) {
        if (ENABLE_LOG) {
            if (Message != null) {
                android.util.Log.d(ClassName, Message);
            }
        }
    }

    public static void i(final String ClassName, final String Message) {
        if (ENABLE_LOG) {
            if (Message != null) {
                android.util.Log.i(ClassName, Message);
            }
        }
    }

    public static void v(final String ClassName, final String Message) {
        if (ENABLE_LOG) {
            if (Message != null) {
                android.util.Log.v(ClassName, Message);
            }
        }
    }

    public static void w(final String ClassName, final String Message) {
        if (ENABLE_LOG) {
            if (Message != null) {
                android.util.Log.w(ClassName, Message);
            }
        }
    }

    public static void e(final String ClassName, final String Message) {
        if (ENABLE_LOG) {
            String message = Message;
            if(TextUtils.isEmpty(message))
                message = "An unknown error has occurred";
            android.util.Log.e(ClassName, message);
        }
    }

    public static String getStackTraceString(final Exception e) {
        return android.util.Log.getStackTraceString(e);
    }

    /**
     * This is a function can be used to give a clear and more readable
     * log messages to indicate the developer that some of the important
     * function has finished/started its work correctly.<br>
     * <b>IMPORTANT</b>:
     * It can be used only during the development (when debugging is enabled only).
     * Use it ONLY when we want to test the ads and the behaviour of the advantage.
     * This should have no impact to anywhere else in the application.
     * @param message, represents the message what we want to print.
     */
    public static void l(final String message) {
        if(ENABLE_DSR_LOG) {
            w(TAG, message);
        }
    }

    public static void d(String message) {
        d(TAG, message);
    }

    public static void i(String message) {
        i(TAG, message);
    }

    public static void v(String message) {
        v(TAG, message);
    }

    public static void w(String message) {
        w(TAG, message);
    }

    public static void e(String message) {
        e(TAG, message);
    }

}
