/*
 * Static launchers that open the user, feedback and push-notification screens from a calling
 * Activity by building an explicit Intent for each target class; only the user screen is started
 * for a result.
 */
package at.cyvovio.laola1tv.utils;

import android.app.Activity;
import android.content.Intent;

import at.cyvovio.laola1tv.activities.L1TVFeedbackActivity;
import at.cyvovio.laola1tv.activities.L1TVPushNotificationActivity;
import at.cyvovio.laola1tv.activities.L1TVUserActivity;
import at.cyvovio.laola1tv.consts.L1TVUser;

public class L1TVActivityHelper {

    // region PUBLIC METHODS
    public static void startUserAcivity(Activity activity, L1TVUser.ENTRYPOINTS entrypoint) {
        Intent userIntent = new Intent(activity, L1TVUserActivity.class);
        // Stored as an enum extra under "user_entrypoint", so the user screen must read it back
        // under that same key.
        userIntent.putExtra("user_entrypoint", entrypoint);

        // The caller's onActivityResult gets request code 10 back when this screen finishes.
        activity.startActivityForResult(userIntent, 10);
    }

    public static void startFeedbackActivity(Activity activity) {
        Intent userIntent = new Intent(activity, L1TVFeedbackActivity.class);
        activity.startActivity(userIntent);
    }

    public static void startPushNotificationFragment(Activity activity) {
        Intent pushNotificationIntent = new Intent(activity, L1TVPushNotificationActivity.class);
        activity.startActivity(pushNotificationIntent);
    }
    // endregion
}
