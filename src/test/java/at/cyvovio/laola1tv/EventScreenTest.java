package at.cyvovio.laola1tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import at.cyvovio.l1videolibrary.ui.L1VideoManager;
import at.cyvovio.l1videolibrary.ui.views.L1VideoSettingsView;
import at.cyvovio.l1videolibrary.ui.views.L1VideoTrackingVideoView;
import at.cyvovio.l1videolibrary.ui.views.L1VideoTrackSelectionView;
import at.cyvovio.laola1clublibrary.api.L1ClubApiClient;
import at.cyvovio.laola1tv.config.cms.types.L1TVPageType;
import at.cyvovio.laola1tv.fragments.pages.L1TVEventPageFragment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Around playback: fullscreen on phone and tablet, the track settings, leaving the page with a result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = L1TVMainActivityTest.SignedApplication.class)
public class EventScreenTest extends EventPageTestBase {

    private L1VideoManager play(String pageId) throws InterruptedException {
        open(pageId);
        view(R.id.playerContentPlayButton).performClick();
        L1VideoManager manager = ((L1TVEventPageFragment) activity.getSupportFragmentManager().findFragmentByTag("event")).getVideoManager();
        await(manager::isStarted);
        return manager;
    }

    @Test
    public void phoneFullscreenTurnsToLandscapeAndBackLeavesIt() throws Exception {
        L1VideoManager manager = play("5001");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        manager.getMediaControls().getFullscreenButton().performClick();
        assertTrue(manager.isFullscreen());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        activity.onWindowFocusChanged(true);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

        activity.onBackPressed();
        assertEquals(false, manager.isFullscreen());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(false, activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void tabletFullscreenHidesTheRestOfThePage() throws Exception {
        L1VideoManager manager = play("5001");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
        sitThroughPrerolls(manager);

        manager.getMediaControls().getFullscreenButton().performClick();
        assertTrue(manager.isFullscreen());
        assertEquals(View.GONE, view(R.id.titleContainer).getVisibility());

        activity.onBackPressed();
        assertEquals(View.VISIBLE, view(R.id.titleContainer).getVisibility());
    }

    @Test
    public void trackSettingsOfferTheStreamQualities() throws Exception {
        L1VideoManager manager = play("5001");
        sitThroughPrerolls(manager);
        L1VideoSettingsView settings = find(manager, L1VideoSettingsView.class);
        // the tracks are known once the player has read the stream's playlist
        await(() -> {
            manager.showSettingsView();
            return find(settings, L1VideoTrackSelectionView.class) != null;
        });
        assertEquals(View.VISIBLE, settings.getVisibility());
        ViewGroup videoRow = find(settings, L1VideoTrackSelectionView.class);
        assertEquals("Auto", ((TextView) videoRow.getChildAt(0)).getText().toString());
        assertTrue(videoRow.getChildCount() > 1);
    }

    @Test
    public void leavingForOtherContentReturnsItAsResult() throws Exception {
        open("5001");
        activity.onContainerClicked(L1TVPageType.CHANNEL, "fussball");
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(22, shadow.getResultCode());
        assertEquals("fussball", shadow.getResultIntent().getStringExtra("extra_page_id"));
        assertEquals(L1TVPageType.CHANNEL.ordinal(), shadow.getResultIntent().getIntExtra("extra_page_type", -1));
        assertTrue(activity.isFinishing());

        open("5001");
        activity.onInternalContentClicked(L1TVPageType.BLOCK, "highlights");
        assertEquals(21, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingThePageDeletesThePremiumSession() throws Exception {
        // the club client's cookie handler sees every request the client sends to the club stand-in
        List<String> clubRequests = new CopyOnWriteArrayList<>();
        L1ClubApiClient club = L1ClubApiClient.getInstance(RuntimeEnvironment.getApplication());
        Field cookies = L1ClubApiClient.class.getDeclaredField("cookieManager");
        cookies.setAccessible(true);
        cookies.set(club, new CookieManager(club.getPersistentCookieStore(), CookiePolicy.ACCEPT_ALL) {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) throws IOException {
                clubRequests.add(uri.getPath());
                return super.get(uri, headers);
            }
        });

        open("5001");
        controller.pause().stop().destroy();
        await(() -> clubRequests.stream().anyMatch(path -> path.endsWith("/user/session/premium/delete")));
    }

    @Test
    public void eventLinkStaysInTheActivity() throws Exception {
        open("5001");
        activity.onInternalContentClicked(L1TVPageType.EVENTPAGE, "5003");
        await(() -> "Eishockey: Overtime".equals(((TextView) view(R.id.playerContentTitle)).getText().toString()));
        assertEquals(false, activity.isFinishing());
    }

    /** The viewer sits through the prerolls (the ad player reports each as completed) until the video runs. */
    private void sitThroughPrerolls(L1VideoManager manager) throws InterruptedException {
        await(() -> {
            VideoView ad = find(manager, L1VideoTrackingVideoView.class);
            if (ad != null && ad.isShown() && shadowOf(ad).getOnCompletionListener() != null) {
                shadowOf(ad).getOnCompletionListener().onCompletion(null);
            }
            return manager.getVideoDuration() > 0;
        });
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
