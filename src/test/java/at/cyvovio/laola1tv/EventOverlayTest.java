package at.cyvovio.laola1tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.shadows.ShadowLooper;

import standin.AdsLicenceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The overlay of the player: play button, countdown for today, start date for later. */
@RunWith(RobolectricTestRunner.class)
@Config(application = L1TVMainActivityTest.SignedApplication.class)
public class EventOverlayTest extends EventPageTestBase {

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void pastVideoShowsPlayButton() throws Exception {
        int licenceRequests = AdsLicenceServer.licenceRequests().size();
        open("5001");
        assertEquals("Highlights der Runde", text(R.id.playerContentTitle));
        assertEquals(View.GONE, view(R.id.playerContentCountdownPlate).getVisibility());
        assertNotNull(shadowOf(view(R.id.playerContentPlayButton)).getOnClickListener());
        // the superbanner slot stays empty: the ad licence is refused
        await(() -> AdsLicenceServer.licenceRequests().size() > licenceRequests);
        await(() -> ((ViewGroup) view(R.id.adContainer)).getChildCount() == 0);
    }

    @Test
    public void eventWithinADayCountsDownAndReloadsAtZero() throws Exception {
        open("5005");
        assertEquals(View.VISIBLE, view(R.id.playerContentCountdownPlate).getVisibility());
        assertEquals(activity.getString(R.string.this_stream_starts_in), text(R.id.playerContentCountdownPreText));
        assertNull(shadowOf(view(R.id.playerContentPlayButton)).getOnClickListener());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(text(R.id.playerContentCountdown), text(R.id.playerContentCountdown).contains(activity.getString(R.string.second)));

        // at zero the page is loaded again, which sets the header anew
        ((TextView) view(R.id.playerContentTitle)).setText("");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        await(() -> text(R.id.playerContentTitle).equals("Skispringen: Qualifikation"));
    }

    @Test
    public void laterEventShowsItsStartDate() throws Exception {
        open("5004");
        assertEquals(View.VISIBLE, view(R.id.playerContentCountdownPlate).getVisibility());
        assertEquals(activity.getString(R.string.this_stream_starts_on_the), text(R.id.playerContentCountdownPreText));
        assertNull(shadowOf(view(R.id.playerContentPlayButton)).getOnClickListener());
    }
}
