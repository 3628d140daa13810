/*
 * Logging methods v, d and e take a tag and a message; each body is empty, so calls have no
 * effect.
 */
package at.cyvovio.laola1tv.utils;

public class L1TVLog {

    private static final String SUPER_TAG = "LAOLA1TV";

    // region PUBLIC METHODS
    public static void v(String tag, String message) {
    }

    public static void d(String tag, String message) {
    }

    public static void e(String tag, String message) {
    }
    // endregion
}
