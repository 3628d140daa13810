package de.peltezo.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent key/value store of the library (the session's app identifier, blocking and locking
 * flags, requests that could not be sent yet), kept in the library's own shared preferences.
 */
public final class DataStorage {

    /** name of the preferences file */
    static final String PREFERENCES = "de.peltezo.lib.data";

    private DataStorage() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void setValue(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void setValue(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void setValue(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    /** the stored string, or null */
    public static String getStringValue(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    /** the stored flag, false if none is stored */
    public static boolean getBooleanValue(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    /** the stored number, 0 if none is stored */
    public static long getLongValue(Context context, String key) {
        return preferences(context).getLong(key, 0L);
    }

    public static void removeValue(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }

    /** Removes everything the library has stored. */
    public static void clearData(Context context) {
        preferences(context).edit().clear().apply();
    }
}
