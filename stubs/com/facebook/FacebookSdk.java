/*
 * Stand-in for the Facebook SDK's FacebookSdk (a sign-in service, stood in): reads the application id
 * from the manifest meta-data "com.facebook.sdk.ApplicationId".
 */
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class FacebookSdk {
    public static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

    private static volatile String applicationId;
    private static volatile boolean initialized;

    public static synchronized void sdkInitialize(Context context) {
        if (initialized) {
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(APPLICATION_ID_PROPERTY);
                applicationId = value != null ? value.toString() : null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            applicationId = null;
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
