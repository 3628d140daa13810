package at.cyvovio.laola1tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import at.cyvovio.laola1clublibrary.ClubClientTestBase;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubPremiumSessionPrironoData;
import at.cyvovio.laola1clublibrary.pojos.v3.subobjects.L1ClubProductFamily;
import at.cyvovio.laola1clublibrary.settings.L1ClubAuthSettings;
import at.cyvovio.laola1tv.video.IL1TVNoVideoAuthorizationListener;
import at.cyvovio.laola1tv.video.L1TVVideoAuthorization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Who may play a video that needs subscriptions, decided with the club stand-in. */
@RunWith(RobolectricTestRunner.class)
public class L1TVVideoAuthorizationTest extends ClubClientTestBase {

    private volatile String outcome;

    private L1TVVideoAuthorization authorization(String... abos) {
        return new L1TVVideoAuthorization(app, abos, new IL1TVNoVideoAuthorizationListener() {
            @Override public void onUserNotLoggedIn() { outcome = "login"; }
            @Override public void onAbosRequired(List<L1ClubProductFamily> products) { outcome = "abos"; }
        }) {
            @Override public void onAuthorized() { outcome = "play"; }
            @Override public void onAuthorized(L1ClubPremiumSessionPrironoData.PrironoData prironoData) { outcome = "prirono"; }
        };
    }

    @Test
    public void freeVideoPlaysAtOnce() {
        L1ClubAuthSettings.setLaola1AuthToken(null);
        authorization().authorize();
        assertEquals("play", outcome);
    }

    @Test
    public void premiumVideoNeedsLogin() {
        L1ClubAuthSettings.setLaola1AuthToken(null);
        authorization("premium").authorize();
        assertEquals("login", outcome);
    }

    @Test
    public void loggedInUserWithoutSubscriptionMustSubscribe() throws Exception {
        // the club library keeps the token of the login
        registerAndLogin(newName());
        assertTrue(L1ClubAuthSettings.getLaola1AuthToken() != null);

        authorization("premium").authorize();
        L1TVTitanClientTest.await(() -> outcome != null);
        assertEquals("abos", outcome);
    }
}
