package at.cyvovio.laola1tv;

import android.content.Intent;
import android.view.View;

import at.cyvovio.laola1clublibrary.api.L1ClubApiClient;
import at.cyvovio.laola1clublibrary.api.functions.L1ClubV3Functions;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubGooglePaymentValidationData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubLoginData;
import at.cyvovio.laola1tv.activities.L1TVEventActivity;
import at.cyvovio.laola1tv.consts.L1TVPortal;
import at.cyvovio.laola1tv.fragments.user.listener.L1TVClubListener;
import at.cyvovio.laola1tv.settings.L1TVSharedSettings;
import at.cyvovio.laola1tv.utils.L1TVUserHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Base64;
import java.util.function.BooleanSupplier;

import standin.ClubApi;
import standin.StandInBackend;

/** Opens the event page of a CMS page id as the app does, against the stand-in backend. */
public abstract class EventPageTestBase {

    protected ActivityController<L1TVEventActivity> controller;
    protected L1TVEventActivity activity;

    @Before
    public void startBackend() throws Exception {
        StandInBackend.start();
        // every Robolectric test has a new Application; the club client singleton would keep the last one
        java.lang.reflect.Field instance = L1ClubApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        L1TVSharedSettings.savePortalUsed(RuntimeEnvironment.getApplication(), L1TVPortal.AT);
        ReflectionHelpers.setStaticField(L1TVUserHelper.class, "mInstance", null);
    }

    /** No premium flag is left for the tests that follow. */
    @After
    public void noPremiumLeft() {
        L1TVUserHelper.getInstance(RuntimeEnvironment.getApplication()).setUserPremium(false);
        ReflectionHelpers.setStaticField(L1TVUserHelper.class, "mInstance", null);
    }

    protected L1TVEventActivity open(String pageId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), L1TVEventActivity.class);
        intent.putExtra("extra_page_id", pageId);
        controller = Robolectric.buildActivity(L1TVEventActivity.class, intent).setup();
        activity = controller.get();
        // the page is loaded when the overlay got its title
        await(() -> view(R.id.playerContentTitle) != null
                && ((android.widget.TextView) view(R.id.playerContentTitle)).getText().length() > 0);
        return activity;
    }

    /** Registers a new user with the club stand-in, which logs them in (no membership). */
    protected static void registerAndLogin() throws InterruptedException {
        await(AccountRegisterLoginTest::noRequestInFlight);
        boolean[] done = new boolean[1];
        String name = "ev" + System.nanoTime() % 1000000;
        L1ClubApiClient.getInstance(RuntimeEnvironment.getApplication()).getV3Functions().registerWithLogin(
                name + "@mail.example", "secret1", name, null, null, "f", null, null, null, false, true, true,
                new L1TVClubListener<L1ClubLoginData>() {
                    @Override public void onSuccess(L1ClubLoginData data) { done[0] = true; }
                    @Override public void onError(String[] errors, int statusCode) { }
                });
        await(() -> done[0]);
    }

    /**
     * Registers and logs in a new user who then holds the premium membership: the store of the test signs the purchase
     * with its own key, which the club takes as the app's Play key to validate it; the user is marked premium, as the
     * app does after a validated purchase.
     */
    protected static void registerAndBuyPremium() throws Exception {
        registerAndLogin();
        L1ClubV3Functions club = L1ClubApiClient.getInstance(RuntimeEnvironment.getApplication()).getV3Functions();
        SubscriptionWelcomeTest.PayingStore store = new SubscriptionWelcomeTest.PayingStore();
        store.sku = "premium_monthly";
        club.getPayload(new L1TVClubListener<String>() {
            @Override public void onSuccess(String payload) { store.payload = payload; }
            @Override public void onError(String[] errors, int statusCode) { }
        });
        await(() -> store.payload != null);
        Intent paid = store.paid();
        boolean[] validated = new boolean[1];
        System.setProperty(ClubApi.PLAY_KEY_PROPERTY, Base64.getEncoder().encodeToString(store.keys.getPublic().getEncoded()));
        try {
            club.subscribePremiumViaGoogle("premium-1m", paid.getStringExtra("INAPP_PURCHASE_DATA"), paid.getStringExtra("INAPP_DATA_SIGNATURE"),
                    new L1TVClubListener<L1ClubGooglePaymentValidationData>() {
                        @Override public void onSuccess(L1ClubGooglePaymentValidationData data) { validated[0] = true; }
                        @Override public void onError(String[] errors, int statusCode) { }
                    });
            await(() -> validated[0]);
        } finally {
            System.clearProperty(ClubApi.PLAY_KEY_PROPERTY);
        }
        L1TVUserHelper.getInstance(RuntimeEnvironment.getApplication()).setUserPremium(true);
    }

    protected View view(int id) {
        return activity.findViewById(id);
    }

    /** Idles the main looper until the condition holds (at most 5 s). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached in time");
        }
    }
}
