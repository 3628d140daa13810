package at.cyvovio.laola1tv;

import static org.junit.Assert.assertEquals;

import at.cyvovio.laola1clublibrary.ClubClientTestBase;
import at.cyvovio.laola1clublibrary.settings.L1ClubAuthSettings;
import at.cyvovio.laola1tv.config.cms.client.L1TVTitanClient;
import at.cyvovio.laola1tv.config.cms.objects.pages.L1TVPagePageDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** My Feed of a logged-in user holds the sports the user follows at the club. */
@RunWith(RobolectricTestRunner.class)
public class L1TVMyFeedTest extends ClubClientTestBase {

    /** Follows a sport at the club stand-in, as the (not yet wired) follow screen would. */
    private static void follow(int sportId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("standin.url")
                + "/sp/cyvovio/api/v3/user/my/feed/follow").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("X-CYVOVIO-Authorization", L1ClubAuthSettings.getLaola1AuthToken());
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("id=" + sportId + "&type=sport").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }

    @Test
    public void followedSportsMakeTheFeed() throws Exception {
        registerAndLogin(newName());
        follow(2);

        Field instance = L1TVTitanClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        L1TVTitanClientTest.Result result = new L1TVTitanClientTest.Result();
        L1TVTitanClient.getInstance(app).getMyFeed("channel", "my-feed", result);
        L1TVTitanClientTest.await(() -> result.done);

        L1TVPagePageDef page = (L1TVPagePageDef) result.page;
        assertEquals(1, page.getContainerList().size());
        assertEquals("Eishockey", page.getContainerList().get(0).getTitle());
    }
}
