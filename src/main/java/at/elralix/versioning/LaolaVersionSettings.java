package at.elralix.versioning;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class LaolaVersionSettings {

    public static final String VERSION_CODE_USED = "version_code_used";

    private static final String getPrefName(Context ctx) throws PackageManager.NameNotFoundException {
        return getPackageInfo(ctx).packageName + ".settings.VersionSettings";
    }

    /**
     * For getting MetaData
     * <p/>
     * After this, use packageInfo.applicationInfo.metaData where packageInfo is result of this method call
     *
     * @param context  Calling Context
     * @return Package info including meta data
     * @throws PackageManager.NameNotFoundException Thrown if package is not available
     */
    public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
    }

    /**
     * Save last version code used
     * @param ctx Calling context
     * @param versionCode Last used version code
     */
    public static void saveLastVersionCodeUsed(Context ctx, int versionCode) {
        try {
            SharedPreferences settings = ctx.getSharedPreferences(getPrefName(ctx), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(VERSION_CODE_USED, versionCode);
            editor.commit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the last VersionCode used
     * @param ctx Calling context
     * @return Last version code used
     */
    public static int getLastVersionCodeUsed(Context ctx) {
        try {
            SharedPreferences settings = ctx.getSharedPreferences(getPrefName(ctx), Context.MODE_PRIVATE);
            return settings.getInt(VERSION_CODE_USED, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
