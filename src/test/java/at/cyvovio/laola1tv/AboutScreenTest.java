package at.cyvovio.laola1tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Switch;

import at.cyvovio.laola1tv.activities.L1TVMainActivity;
import at.cyvovio.laola1tv.activities.L1TVUserActivity;
import at.cyvovio.laola1tv.config.app.objects.L1TVQuickbrowseItemDef;
import at.cyvovio.laola1tv.consts.L1TVLanguage;
import at.cyvovio.laola1tv.consts.L1TVPortal;
import at.cyvovio.laola1tv.fragments.about.L1TVAboutFragment;
import at.cyvovio.laola1tv.privacy.L1TVPrivacy;
import at.cyvovio.laola1tv.settings.L1TVSharedSettings;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInBackend;

/** About: imprint, privacy (with the consent switch) and measurement info in the app's language; the terms link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.Device.class)
public class AboutScreenTest {

    private String legal;

    @Before
    public void setUp() throws Exception {
        legal = StandInBackend.start() + "/tvapp/v1/legal/";
        L1TVSharedSettings.savePortalUsed(RuntimeEnvironment.getApplication(), L1TVPortal.AT);
    }

    @Test
    public void aboutPagesInAppLanguageAndPrivacySwitchFollowsConsent() throws Exception {
        ActivityController<L1TVMainActivity> screen = Robolectric.buildActivity(L1TVMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), L1TVMainActivity.class)).setup();
        L1TVMainActivity activity = screen.get();
        L1TVTitanClientTest.await(() -> ((L1TVApplication) activity.getApplication()).getL1TVAppConfig() != null);
        ShadowLooper.idleMainLooper();
        L1TVPrivacy.privacyRejected(activity);

        activity.onQuickBrowseItemClicked(new Gson().fromJson("{\"type\":1,\"titleKey\":\"navi_about\"}", L1TVQuickbrowseItemDef.class));
        ShadowLooper.idleMainLooper();
        L1TVAboutFragment about = (L1TVAboutFragment) activity.getSupportFragmentManager().findFragmentByTag("content");
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) about.getView().findViewById(R.id.aboutPager)).getAdapter();

        String lang = "?lang=" + L1TVLanguage.fromDisplayLanguage();
        String[] titles = {activity.getString(R.string.navi_impressum), activity.getString(R.string.privacy), activity.getString(R.string.sz_tracking)};
        String[] urls = {legal + "impressum" + lang, legal + "privacy" + lang, legal + "measurement" + lang};
        assertEquals(3, pages.getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], pages.getPageTitle(i));
            assertEquals(urls[i], pages.getItem(i).getArguments().getString("extra_page_id"));
        }

        // the switch on the privacy page gives and withdraws consent, and shows consent given elsewhere
        Fragment privacy = pages.getItem(1);
        Switch consent = (Switch) privacy.getView().findViewById(R.id.switcher);
        assertFalse(consent.isChecked());
        consent.performClick();
        assertTrue(L1TVPrivacy.isPrivacyAccepted(activity));
        consent.performClick();
        assertFalse(L1TVPrivacy.isPrivacyAccepted(activity));
        L1TVPrivacy.privacyAccepted(activity);
        assertTrue(consent.isChecked());

        // recreated (a rotation) once the start has loaded all it needs, so the config is ready before the
        // pages are made again: the pager shows them, and the switch on its restored privacy page still works
        L1TVTitanClientTest.await(() -> activity.isVideoAdLogicConfigValid() && activity.isBillingControllerValid()
                && activity.isBillingSubscriptionsValid());
        screen.recreate();
        L1TVAboutFragment restored = (L1TVAboutFragment) screen.get().getSupportFragmentManager().findFragmentByTag("content");
        L1TVTitanClientTest.await(() -> ((ViewPager) restored.getView().findViewById(R.id.aboutPager)).getAdapter() != null);
        Switch shown = (Switch) restored.getView().findViewById(R.id.aboutPager).findViewById(R.id.switcher);
        assertTrue(shown.isChecked());
        shown.performClick();
        assertFalse(L1TVPrivacy.isPrivacyAccepted(activity));
    }

    @Test
    public void termsLinkOnLoginOpensTermsInAppLanguage() throws Exception {
        L1TVUserActivity activity = Robolectric.buildActivity(L1TVUserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), L1TVUserActivity.class)).setup().get();
        // the login page comes once the club has answered the session check
        L1TVTitanClientTest.await(() -> ((L1TVApplication) activity.getApplication()).getL1TVAppConfig() != null
                && activity.findViewById(R.id.agb) != null);
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.agb).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(legal + "agb?lang=" + L1TVLanguage.fromDisplayLanguage(), browser.getDataString());
    }
}
