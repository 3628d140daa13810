package at.cyvovio.laola1tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.cyvovio.laola1tv.activities.L1TVPushNotificationActivity;
import at.cyvovio.laola1tv.consts.L1TVPortal;
import at.cyvovio.laola1tv.settings.L1TVSharedSettings;

import com.pushwoosh.Pushwoosh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import standin.StandInBackend;

/** The push topics screen: groups from the CMS push config; ticking a topic sends the tag values to Pushwoosh. */
@RunWith(RobolectricTestRunner.class)
@Config(application = L1TVMainActivityTest.SignedApplication.class)
public class PushTopicsScreenTest {

    /** The text view showing exactly this text, or null. */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void groupsFromPushConfigAndTickedTopicsGoToPushwoosh() throws Exception {
        StandInBackend.start();
        L1TVSharedSettings.savePortalUsed(RuntimeEnvironment.getApplication(), L1TVPortal.AT);
        L1TVPushNotificationActivity activity = Robolectric.buildActivity(L1TVPushNotificationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), L1TVPushNotificationActivity.class)).setup().get();
        View list = activity.findViewById(R.id.notificationList);
        L1TVTitanClientTest.await(() -> findText(list, "Allgemein") != null);

        assertNotNull(findText(list, "Sportarten"));
        assertNotNull(findText(list, "Eishockey"));
        assertNull("a group shows its topics only when opened", findText(list, "Bundesliga"));

        // open the Fussball group and tick Bundesliga, then the general Breaking News topic
        ((View) findText(list, "Fussball").getParent()).performClick();
        ((View) findText(list, "Bundesliga").getParent()).performClick();
        assertEquals(Arrays.asList("fussball_bundesliga"), Pushwoosh.getInstance().getTags().get("LAOLA1tv"));
        ((View) findText(list, "Breaking News").getParent()).performClick();
        assertEquals(new HashSet<>(Arrays.asList("fussball_bundesliga", "news")),
                new HashSet<>((List<?>) Pushwoosh.getInstance().getTags().get("LAOLA1tv")));

        // untick Bundesliga again
        ((View) findText(list, "Bundesliga").getParent()).performClick();
        assertEquals(Arrays.asList("news"), Pushwoosh.getInstance().getTags().get("LAOLA1tv"));
    }
}
