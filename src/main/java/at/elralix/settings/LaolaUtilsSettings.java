package at.elralix.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

public class LaolaUtilsSettings {

    public static final String VERSION_CODE_USED = "version_code_used";

    private static final String getPrefName(Context ctx) {
        return ctx.getPackageName() + ".settings.UtilsSettings";
    }

    public static void saveLastVersionCodeUsed(Context ctx, int versionCode){
        SharedPreferences settings = ctx.getSharedPreferences(getPrefName(ctx), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(VERSION_CODE_USED, versionCode);
        editor.apply();
    }

    public static int getLastVersionCodeUsed(Context ctx){
        SharedPreferences settings = ctx.getSharedPreferences(getPrefName(ctx), Context.MODE_PRIVATE);
        return settings.getInt(VERSION_CODE_USED, 0);
    }

    private final static String FIRST_USE_PER_VERSION_PREF = "Version_";

    /**
     * Reads current version-name
     * @param context Calling context
     * @return Version-name as string
     */
    public final static String getVersionName(Context context){
        String version = "unknown";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("DATA", "Thread: " + Thread.currentThread().getName() + " -- getVersion: ");
        }

        return version;
    }

    /**
     * Check if the app is first used per version name
     * @param context CalLing context
     * @return True if app is used first time of current version
     */
    public static boolean checkFirstTimeUsePerAppVersion(Context context){
        return context.getSharedPreferences(getPrefName(context), Context.MODE_PRIVATE)
                .getString(FIRST_USE_PER_VERSION_PREF + getVersionName(context), null) == null;
    }

    /**
     * Save action of first use per version name
     * @param context CalLing context
     */
    public final static void saveFirstTimeUsePerAppVersion(Context context){
        Log.d("DATA","Thread: " + Thread.currentThread().getName() + " -- saveFirstTimeUse: ");

        SharedPreferences.Editor editor = context.getSharedPreferences(getPrefName(context), Context.MODE_PRIVATE).edit();
        editor.putString(FIRST_USE_PER_VERSION_PREF + getVersionName(context), "done");
        editor.commit();
    }
}
