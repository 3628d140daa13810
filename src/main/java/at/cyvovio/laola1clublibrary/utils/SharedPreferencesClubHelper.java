/*
 * Keeps process-wide handles to two private preference files and the package name, all filled in
 * by init. Every getter reads this static state, so init must run first; otherwise get and
 * getClubPref throw a NullPointerException.
 */
package at.cyvovio.laola1clublibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesClubHelper {

    private SharedPreferences mSharedPreferences;
    private SharedPreferences mSharedPreferences2;

    private static SharedPreferencesClubHelper mInstance;
    private static Context mContext;
    private static String packageName;

    public static Context getmContext() {
        return mContext;
    }

    private SharedPreferencesClubHelper(Context context) {
        mSharedPreferences = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);

        // The second file is named after the package plus ".settings.AuthSettings", for example
        // a.b becomes a.b.settings.AuthSettings.
        mSharedPreferences2 = context.getSharedPreferences(context.getPackageName() + ".settings.AuthSettings",
                Context.MODE_PRIVATE);

        packageName = context.getPackageName();
    }

    /**
     * Each call replaces the instance and the context; unlike the getters, this method is not
     * synchronized.
     */
    public static void init(Context c) {
        mInstance = new SharedPreferencesClubHelper(c);
        mContext = c;
    }

    public static synchronized SharedPreferences get() {
        return mInstance.mSharedPreferences;
    }

    public static synchronized SharedPreferences getClubPref() {
        return mInstance.mSharedPreferences2;
    }

    public static synchronized String getPackageName() {
        return packageName;
    }

}
