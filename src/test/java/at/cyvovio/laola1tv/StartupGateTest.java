package at.cyvovio.laola1tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import at.cyvovio.laola1clublibrary.settings.L1ClubAuthSettings;
import at.cyvovio.laola1tv.activities.L1TVMainActivity;
import at.cyvovio.laola1tv.activities.L1TVSplashActivity;
import at.cyvovio.laola1tv.billing.L1TVBillingController;
import at.cyvovio.laola1tv.config.app.client.L1TVAppConfigClient;
import at.cyvovio.laola1tv.consts.L1TVPortal;
import at.cyvovio.laola1tv.privacy.L1TVPrivacy;
import at.cyvovio.laola1tv.settings.L1TVSharedSettings;

import com.pushwoosh.Pushwoosh;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import standin.StandInBackend;

/** The startup gate of the splash: start tasks, root check, first-run key, consent, splash ad, hand-over to Main. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.Device.class)
public class StartupGateTest {

    @Before
    public void setUp() throws Exception {
        StandInBackend.start();
    }

    @Test
    public void firstStartRunsItsTasksAsksConsentAndHandsDeepLinkAndPushToMain() throws Exception {
        assertNull(L1TVSharedSettings.getPortalUsed(RuntimeEnvironment.getApplication()));
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("laola1tv://event/5003"))
                .putExtra("PUSH_RECEIVE_EVENT", "{\"title\":\"Tor!\",\"userdata\":{\"pageType\":\"eventpage\",\"pageId\":\"5003\"}}");
        L1TVSplashActivity splash = Robolectric.buildActivity(L1TVSplashActivity.class, launch).setup().get();
        assertTrue(Pushwoosh.getInstance().isRegistrationRequested());
        assertFalse("the push data is taken from the launch intent", splash.getIntent().hasExtra("PUSH_RECEIVE_EVENT"));

        Dialog consent = StartApp.awaitDialog();
        L1TVApplication app = (L1TVApplication) splash.getApplication();
        // the five start tasks: config, ad config, billing setup, products, portal (the geo lookup of 127.0.0.1 is "at")
        assertTrue(app.getL1TVAppConfig().getQuickbrowseItems().length > 0);
        assertNotNull(app.getVideoAdLogicConfig());
        assertTrue(L1TVBillingController.getInstance(splash).isInitialized());
        // the products task asks the club as an anonymous user: the catalogue is public
        assertNotNull(at.cyvovio.laola1tv.providers.L1TVBillingDataProvider.getInstance().getProductFamilies());
        assertEquals(L1TVPortal.AT, L1TVSharedSettings.getPortalUsed(splash));
        // first run: the key was tried once (the host has no AndroidKeyStore), the user is cleared
        assertTrue(L1ClubAuthSettings.isKeyTriedToCreate());
        assertFalse(L1ClubAuthSettings.isKeyCreated());

        assertFalse(L1TVPrivacy.isPrivacyAccepted(splash));
        consent.findViewById(R.id.accept).performClick();
        assertTrue(L1TVPrivacy.isPrivacyAccepted(splash));

        // the splash ad's licence is refused, so the splash goes on to Main with the push data and the deep link
        Intent main = StartApp.awaitStarted(splash);
        assertEquals(L1TVMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("laola1tv://event/5003", main.getDataString());
        assertTrue(main.getStringExtra("pushData").contains("\"pageId\":\"5003\""));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aRootedDeviceIsTurnedAwayBeforeTheConsent() throws Exception {
        ShadowBuild.setTags("release-keys,test-keys");
        L1TVSplashActivity splash = Robolectric.buildActivity(L1TVSplashActivity.class).setup().get();
        StartApp.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog root = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(root);
        assertFalse(L1ClubAuthSettings.isKeyTriedToCreate());
        root.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void theConfigServerDownGivesTheErrorToastAndTheGateStillOpens() throws Exception {
        L1TVSharedSettings.savePortalUsed(RuntimeEnvironment.getApplication(), L1TVPortal.AT);
        L1TVPrivacy.privacyAccepted(RuntimeEnvironment.getApplication());
        String url = System.getProperty(StandInBackend.URL_PROPERTY);
        ReflectionHelpers.setStaticField(L1TVAppConfigClient.class, "instance", null);
        System.setProperty(StandInBackend.URL_PROPERTY, "http://127.0.0.1:" + StartApp.closedPort());
        try {
            L1TVSplashActivity splash = Robolectric.buildActivity(L1TVSplashActivity.class).setup().get();
            // the config clients are built with the closed port; the others already point at the stand-in
            Intent main = StartApp.awaitStarted(splash);
            // config and ad config fail (one toast each), the gate still opens
            assertEquals(L1TVMainActivity.class.getName(), main.getComponent().getClassName());
            assertNull(((L1TVApplication) splash.getApplication()).getL1TVAppConfig());
            assertNull(((L1TVApplication) splash.getApplication()).getVideoAdLogicConfig());
            assertEquals(2, ShadowToast.shownToastCount());
        } finally {
            System.setProperty(StandInBackend.URL_PROPERTY, url);
            ReflectionHelpers.setStaticField(L1TVAppConfigClient.class, "instance", null);
        }
    }
}
