package de.peltezo.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The data that identifies the app and the device towards the sampling service. The device is
 * identified only by hashed ids (clientUUIDs): the MD5 hash of the Android id and of an id
 * generated once per installation. Used for the invitation and measure point requests and, by
 * the qdslib, as the participant ids.
 */
public class RequestData {

    /** key of the hashed Android id in {@link #clientUUIDs} */
    public static final String ANDROID_ID = "aid";
    /** key of the hashed installation id in {@link #clientUUIDs} */
    public static final String INSTALLATION_ID = "iid";

    /** preferences of the installation id; not part of the session data, so it outlives a session */
    private static final String ID_PREFERENCES = "de.peltezo.lib.ids";
    private static final String KEY_INSTALLATION_ID = "installation_id";

    /** hashed client ids by kind */
    public Map<String, String> clientUUIDs = new LinkedHashMap<>();

    public String appIdentifier;
    public String appVersion;
    public String platform = "android";
    public String osVersion = Build.VERSION.RELEASE;
    public String language = Locale.getDefault().getLanguage();

    public RequestData(Context context) {
        if (context == null) {
            return;
        }
        appIdentifier = DataStorage.getStringValue(context, "appIdentifier");
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (Exception e) {
            IRLogger.logDebugMessage(RequestData.class.getCanonicalName(), "No app version: " + e.getMessage());
        }

        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            IRLogger.logDebugMessage(RequestData.class.getCanonicalName(), "No Android id: " + e.getMessage());
        }
        if (!TextUtils.isEmpty(androidId)) {
            clientUUIDs.put(ANDROID_ID, MD5Hash.md5Hash(androidId));
        }
        clientUUIDs.put(INSTALLATION_ID, MD5Hash.md5Hash(installationId(context)));
    }

    /**
     * The id representing the client in requests: the hashed Android id if there is one, else
     * the hashed installation id.
     */
    public String getClientId() {
        if (clientUUIDs.containsKey(ANDROID_ID)) {
            return clientUUIDs.get(ANDROID_ID);
        }
        return clientUUIDs.get(INSTALLATION_ID);
    }

    private static synchronized String installationId(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(ID_PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_INSTALLATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_INSTALLATION_ID, id).apply();
        }
        return id;
    }
}
