/*
 * SharedPreferences of the app itself: the portal the user works with (chosen in the portal dialog or
 * detected at start) and the time the privacy notice was accepted.
 */
package at.cyvovio.laola1tv.settings;

import android.content.Context;
import android.content.SharedPreferences;

import at.cyvovio.laola1tv.consts.L1TVPortal;

public class L1TVSharedSettings {

    private static final String PORTAL_USED = "portal_used";
    private static final String PRIVACY_ACCEPTED_TIME = "privacy_accepted_time";

    private static String getPrefName(Context ctx) {
        return ctx.getPackageName() + ".settings.L1TVSettings";
    }

    private static SharedPreferences getSettings(Context ctx) {
        return ctx.getSharedPreferences(getPrefName(ctx), Context.MODE_PRIVATE);
    }

    /**
     * @return the portal saved before, or null if none was saved yet
     */
    public static L1TVPortal getPortalUsed(Context ctx) {
        return L1TVPortal.fromName(getSettings(ctx).getString(PORTAL_USED, null));
    }

    public static void savePortalUsed(Context ctx, L1TVPortal portal) {
        SharedPreferences.Editor editor = getSettings(ctx).edit();
        editor.putString(PORTAL_USED, portal != null ? portal.toString() : null);
        editor.apply();
    }

    /**
     * @return the time in millis the privacy notice was accepted, -1 if it never was or was rejected
     */
    public static long getPrivacyAcceptedTime(Context ctx) {
        return getSettings(ctx).getLong(PRIVACY_ACCEPTED_TIME, -1L);
    }

    public static void setPrivacyAcceptedTime(Context ctx, long time) {
        SharedPreferences.Editor editor = getSettings(ctx).edit();
        editor.putLong(PRIVACY_ACCEPTED_TIME, time);
        editor.apply();
    }
}
