package at.cyvovio.laola1tv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.widget.EditText;

import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubLoginData;
import at.cyvovio.laola1tv.activities.L1TVFeedbackActivity;
import at.cyvovio.laola1tv.consts.L1TVPortal;
import at.cyvovio.laola1tv.settings.L1TVSharedSettings;
import at.cyvovio.laola1tv.utils.L1TVUserHelper;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInBackend;

/** Feedback: the written message goes into a mail to the support address with the user, device and versions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = L1TVMainActivityTest.SignedApplication.class)
public class FeedbackScreenTest {

    @Test
    public void sendOpensMailChooserWithDeviceAndUserInfo() throws Exception {
        StandInBackend.start();
        L1TVSharedSettings.savePortalUsed(RuntimeEnvironment.getApplication(), L1TVPortal.AT);
        L1TVUserHelper.getInstance(RuntimeEnvironment.getApplication())
                .setUser(new Gson().fromJson("{\"user\":{\"username\":\"fan42\",\"email\":\"fan42@mail.example\"}}", L1ClubLoginData.class));
        L1TVFeedbackActivity activity = Robolectric.buildActivity(L1TVFeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), L1TVFeedbackActivity.class)).setup().get();
        // the support address comes with the app config (onConfigReady)
        L1TVTitanClientTest.await(() -> org.robolectric.util.ReflectionHelpers.getField(activity, "supportEmail") != null);
        ShadowLooper.idleMainLooper();

        ((EditText) activity.findViewById(R.id.feedback_msg)).setText("Der Stream ruckelt.");
        activity.findViewById(R.id.feedback_send).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"support@tv.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("User: fan42\nDevice: " + Build.MODEL + "\nAndroid Version: Android " + Build.VERSION.RELEASE + " - Google Store\n"));
        assertTrue(text, text.contains("APP Version: ") && text.endsWith("\n\nDer Stream ruckelt."));
    }
}
