package at.cyvovio.l1videolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import at.cyvovio.l1videolibrary.activities.L1VideoBasicFullscreenActivity;
import at.cyvovio.l1videolibrary.ui.L1VideoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class L1VideoBasicFullscreenActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInLoopback.start();
    }

    private Intent extras(int videoId, String secret) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), L1VideoBasicFullscreenActivity.class);
        intent.putExtra("videoId", videoId);
        intent.putExtra("partnerId", 100);
        intent.putExtra("unasSecret", secret);
        intent.putExtra("inputLabel", "l1tv-android");
        intent.putExtra("videoTitle", "Spiel");
        intent.putExtra("serverTimestamp", 20261218120000L);
        return intent;
    }

    @Test
    public void playsTheVideoOfItsExtras() throws Exception {
        ActivityController<L1VideoBasicFullscreenActivity> controller =
                Robolectric.buildActivity(L1VideoBasicFullscreenActivity.class, extras(1001, "standin-secret-vod")).setup();
        L1VideoBasicFullscreenActivity activity = controller.get();
        L1VideoManager manager = activity.findViewById(R.id.videoPlayerView);

        StandInLoopback.idleUntil(() -> manager.getVideoDuration() == 25000, 15000);
        assertTrue(manager.isStarted());

        controller.pause();
        controller.resume();
        StandInLoopback.idleUntil(() -> manager.getVideoDuration() == 25000, 15000);

        // the basic listener closes the activity when the queue is done
        org.robolectric.shadows.ShadowLooper.idleMainLooper(26, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blockedVideoShowsTheCommentAndFinishes() throws Exception {
        L1VideoBasicFullscreenActivity activity =
                Robolectric.buildActivity(L1VideoBasicFullscreenActivity.class, extras(1004, "standin-secret-vod")).setup().get();

        StandInLoopback.idleUntil(activity::isFinishing, 15000);
        assertEquals("Dieses Video ist gesperrt.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutVideoExtrasItFinishesAtOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), L1VideoBasicFullscreenActivity.class);
        intent.putExtra("videoTitle", "nothing");
        L1VideoBasicFullscreenActivity activity =
                Robolectric.buildActivity(L1VideoBasicFullscreenActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertFalse(ShadowToast.shownToastCount() > 0);
    }
}
