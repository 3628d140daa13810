/*
 * Stand-in for Pushwoosh's notification settings (not served): whether several notifications are
 * shown side by side or each replaces the last.
 */
package com.pushwoosh.notification;

public class PushwooshNotificationSettings {
    private static boolean multiNotificationMode;

    public static void setMultiNotificationMode(boolean on) {
        multiNotificationMode = on;
    }

    public static boolean isMultiNotificationMode() {
        return multiNotificationMode;
    }
}
