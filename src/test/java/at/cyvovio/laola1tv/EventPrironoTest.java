package at.cyvovio.laola1tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import at.cyvovio.laola1clublibrary.settings.L1ClubAuthSettings;
import at.cyvovio.laola1tv.fragments.pages.L1TVEventPageFragment;
import at.cyvovio.laola1tv.utils.L1TVUserHelper;

import com.prirono.android.client.PrironoSystems;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.ClubApi;

/** The Prirono button of the event page: premium users only, geo check, the SDK's stream player, the local URL played. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EventPrironoTest.OsaApplication.class)
public class EventPrironoTest extends EventPageTestBase {

    /** The app on the start's device, whose Prirono system finds the stand-in local client through files/prirono/setup.xml. */
    public static class OsaApplication extends StartApp.Device {
        @Override
        public void onCreate() {
            PrironoSystems.terminate(); // a system an earlier test left would not read this setup
            super.onCreate();
        }
    }

    private final List<String> played = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void premiumMember() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(25000, 0);
        });
        registerAndBuyPremium();
    }

    @After
    public void closeSessionAndSystem() {
        PrironoSystems.terminate();
        StartApp.Device.osa.stop();
        L1ClubAuthSettings.setLaola1AuthToken(null);
    }

    private L1TVEventPageFragment fragment() {
        return (L1TVEventPageFragment) activity.getSupportFragmentManager().findFragmentByTag("event");
    }

    @Test
    public void buttonShowsOnlyForPremiumUsersOnContentNamingAPrironoStream() throws Exception {
        open("5001"); // no prirono stream
        assertEquals(View.GONE, view(R.id.prironoBtn).getVisibility());
        L1TVUserHelper.getInstance(RuntimeEnvironment.getApplication()).setUserPremium(false);
        open("5006");
        assertEquals(View.GONE, view(R.id.prironoBtn).getVisibility());
    }

    private void awaitPrironoClient() throws InterruptedException {
        L1TVApplication app = (L1TVApplication) RuntimeEnvironment.getApplication();
        await(() -> app.getPrironoAuthId() != null);
    }

    @Test
    public void buttonPlaysTheLocalUrlOfTheSdksStreamPlayer() throws Exception {
        awaitPrironoClient();
        open("5006");
        assertEquals(View.VISIBLE, view(R.id.prironoBtn).getVisibility());
        view(R.id.prironoBtn).performClick();

        // the club's premium session for the app's Prirono client (its authorization made for that client's authId),
        // the geo check, the SDK's stream player for the content's stream with that authorization, and its local URL
        // played by the controller's media player
        await(() -> !played.isEmpty() && fragment().getVideoManager().isPlaying());
        Map<String, String> auth = StartApp.Device.osa.received("setoptions").get(0).attributes;
        assertEquals(ClubApi.prironoAuth(StartApp.Device.osa.getAuthId(), auth.get("authinfo")), auth.get("authhash"));
        assertTrue(played.get(0), played.get(0).startsWith("http://127.0.0.1:"));
    }

    @Test
    public void contentRefusedWhereTheUserIsIsNotPlayed() throws Exception {
        awaitPrironoClient();
        open("5002"); // stream access answers 403 for it here
        view(R.id.prironoBtn).performClick();
        await(() -> activity.getString(R.string.not_available_in_your_country).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(fragment().getVideoManager().isStarted());
    }
}
