package at.elralix.misc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class LaolaCheckDeviceUtils {

    /**
     * this techique checks if the corresponding apk is installed.
     *
     * @param context
     * @param packageName package name you want to see whether exists or not
     * @return true if exists, otherwise false
     */
    public static boolean checkIfPackageExists(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean usesAmazonDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("Amazon");
    }

    public static boolean isAppInstalledFromAmazonStore(Context c) {
        String p = c.getPackageName();
        return p != null && (p.contains("amazon"));
    }

}
