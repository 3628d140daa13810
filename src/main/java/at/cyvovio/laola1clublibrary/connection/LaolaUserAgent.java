/*
 * Builds one User-Agent string for the app and caches it in a static field, so every request sends
 * the same value. The string is the app label, the version name and "rv:" with the version code,
 * followed by device maker, model, API level and default locale in brackets.
 */
package at.cyvovio.laola1clublibrary.connection;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

/**
 * This class offers a static method that generates a user-agent header parameter for HTTP requests
 */
public class LaolaUserAgent {
    /**
     * Filled on the first getUserAgent call and never rebuilt, so later changes to the default
     * locale do not show up.
     */
    private static String USER_AGENT;

    /**
     * Returns a user agent String, but only creates a new String if not already one generated. All requests in this library will use the same User Agent.
     * @param context the context
     * @return Returns a user agent String
     */
    public static String getUserAgent(Context context){
        if(USER_AGENT == null){
            USER_AGENT = build(context);
        }
        return USER_AGENT;
    }

    /**
     * Generates a user agent string for http request
     * @param context the context
     * @return the user-agent
     */
    private static final String build(Context context) {
        PackageInfo pinfo = null;
        try {
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String PACKAGE = "";
        String VERSION = "";
        // If the package lookup failed, both version parts stay empty and are left out of the
        // result.
        if(pinfo != null) {
            PACKAGE = pinfo.versionName + " ";
            VERSION = "rv:" + pinfo.versionCode + " ";
        }
        String APP = context.getPackageName() + " ";

        //TO BE FLEXIBLE THIS LIBRARY USER CAN OVERRIDE THE USER AGENT
        int stringId = context.getResources().getIdentifier("user_agent", "string", context.getPackageName());

        // A string resource named user_agent takes precedence over app_name; without either, the
        // package name set above is used.
        if(stringId > 0) {
            APP = context.getString(stringId) + " ";
        } else {
            //IN ANY OTHER CASE USE APP_NAME
            stringId = context.getResources().getIdentifier("app_name", "string", context.getPackageName());

            if(stringId > 0) {
                APP = context.getString(stringId) + " ";
            }
        }
        String MODEL = Build.MODEL;
        String MANUFACTURER = Build.MANUFACTURER;
        String ANDROID_API_LVL = "Android API Lvl " + Build.VERSION.SDK_INT;

        // Each part ends with a space. With label Club, version name 2.1, code 21, API 23 and
        // locale de_AT the result reads "Club 2.1 rv:21 (maker model;Android API Lvl 23;de_AT)".
        return APP + PACKAGE + VERSION + "(" + MANUFACTURER + " " + MODEL + ";" + ANDROID_API_LVL + ";" + Locale.getDefault().toString() + ")";
    }
}
