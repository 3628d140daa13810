package at.cyvovio.laola1tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;
import at.cyvovio.laola1clublibrary.settings.L1ClubAuthSettings;
import at.cyvovio.laola1tv.activities.L1TVUserActivity;
import at.cyvovio.laola1tv.consts.L1TVUser;
import at.cyvovio.laola1tv.fragments.pages.L1TVEventPageFragment;

import com.google.android.gms.analytics.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** Pressing play: authorization by the required subscriptions, then the stream through the video library. */
@RunWith(RobolectricTestRunner.class)
@Config(application = L1TVMainActivityTest.SignedApplication.class)
public class EventPlaybackTest extends EventPageTestBase {

    @Before
    public void noClubToken() {
        L1ClubAuthSettings.setLaola1AuthToken(null);
    }

    private L1TVEventPageFragment fragment() {
        return (L1TVEventPageFragment) activity.getSupportFragmentManager().findFragmentByTag("event");
    }

    private boolean gaEventSent(String action) {
        Tracker tracker = L1TVApplication.getGaTracker();
        for (Map<String, String> hit : tracker.getHits()) {
            if (action.equals(hit.get("&ea"))) {
                return true;
            }
        }
        return false;
    }

    /** Opens the page, presses play and returns the play times of the queue the player started with. */
    private String playedQueue(String pageId) throws InterruptedException {
        open(pageId);
        L1TVApplication app = (L1TVApplication) activity.getApplication();
        await(() -> app.getVideoAdLogicConfig() != null);
        view(R.id.playerContentPlayButton).performClick();

        await(() -> fragment().getVideoManager().isStarted());
        StringBuilder queue = new StringBuilder();
        for (L1VideoProcessResult r : fragment().getVideoManager().getVideos()) {
            queue.append(r.getPlayTime()).append(' ');
        }
        return queue.toString();
    }

    @Test
    @Config(application = StartApp.Device.class) // as the start command sets up the device
    public void freeVideoPlaysAndTellsAnalytics() throws Exception {
        // the ad config's rules for a user without membership: the preroll (its fallback only if it fails), the video, the postroll
        assertEquals("PLAY_PRE PLAY_MAIN PLAY_POST ", playedQueue("5001"));
        // stream access and the token service answered over TLS, trusted by the library's own pinning
        String media = fragment().getVideoManager().getVideos().get(1).getMediaUrl();
        assertTrue(media, media.startsWith(System.getProperty("standin.url") + "/video-media/1001/vod.m3u8?hdnea="));
        assertEquals(View.GONE, view(R.id.playerContentVideoOverlay).getVisibility());
        await(() -> gaEventSent("play_vod"));
    }

    @Test
    public void premiumMemberPlaysSubscriptionContentWithOnlyTheAdsShownAtPremium() throws Exception {
        registerAndBuyPremium();
        // the club opens the premium session for the content's subscription; the prerolls are not shown at premium, the postroll is
        assertEquals("PLAY_MAIN PLAY_POST ", playedQueue("5006"));
    }

    private void assertSentToPremiumPromo() throws InterruptedException {
        open("5002");
        view(R.id.playerContentPlayButton).performClick();
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).peekNextStartedActivity()) != null);
        assertEquals(L1TVUserActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(L1TVUser.ENTRYPOINTS.PROMO_PREMIUM, started[0].getSerializableExtra("user_entrypoint"));
        assertEquals(View.VISIBLE, view(R.id.playerContentVideoOverlay).getVisibility());
    }

    @Test
    public void subscriptionContentSendsGuestToPremiumPromo() throws Exception {
        assertSentToPremiumPromo();
    }

    @Test
    public void subscriptionContentSendsMemberlessUserToPremiumPromo() throws Exception {
        registerAndLogin();
        assertTrue(L1ClubAuthSettings.getLaola1AuthToken() != null);

        assertSentToPremiumPromo();
    }
}
