package at.cyvovio.laola1tv;

import static at.cyvovio.laola1tv.AccountRegisterLoginTest.await;
import static at.cyvovio.laola1tv.AccountRegisterLoginTest.open;
import static at.cyvovio.laola1tv.AccountRegisterLoginTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import at.cyvovio.laola1tv.activities.L1TVUserActivity;
import at.cyvovio.laola1tv.consts.L1TVUser;
import at.cyvovio.laola1tv.fragments.user.L1TVPaymentFragment;
import at.cyvovio.laola1tv.fragments.user.L1TVPromoFragment;
import at.cyvovio.laola1tv.fragments.user.L1TVRegisterEndFragment;
import at.cyvovio.laola1tv.fragments.user.L1TVRegisterFragment;
import at.cyvovio.laola1tv.fragments.user.L1TVUserDataFragment;
import at.cyvovio.laola1tv.fragments.user.L1TVUserDataPremiumFragment;
import at.cyvovio.laola1tv.utils.L1TVUserHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Promo page, payment screen against the unpaid store stand-in, restore, subscription details. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountRegisterLoginTest.StoreApplication.class)
public class SubscriptionPaymentTest {

    static void logIn() throws Exception {
        String name = AccountRegisterLoginTest.registerMember("sub");
        L1TVUserActivity login = open(null);
        AccountRegisterLoginTest.login(login, name, "secret1");
        await(login::isFinishing);
    }

    /** The user taps a link of the promo page. */
    static void tapPromoLink(L1TVUserActivity activity, String url) throws Exception {
        await(() -> shown(activity) instanceof L1TVPromoFragment);
        WebView page = shown(activity).getView().findViewById(R.id.webView);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void promoLinksLeadAGuestToRegister() throws Exception {
        // a device where nobody is logged in (the helper is a singleton that outlives earlier tests)
        L1TVUserHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).clearUser();
        L1TVUserActivity activity = open(L1TVUser.ENTRYPOINTS.PROMO);
        tapPromoLink(activity, "inapp://classic");
        assertTrue(shown(activity) instanceof L1TVRegisterFragment);
    }

    @Test
    public void paymentShowsStorePricesAndAnUnpaidPurchaseChangesNothing() throws Exception {
        logIn();
        L1TVUserActivity activity = open(L1TVUser.ENTRYPOINTS.PROMO_PREMIUM);
        tapPromoLink(activity, "inapp://classic");
        assertEquals(activity.getString(R.string.you_are_already_classic_user), ShadowToast.getTextOfLatestToast());
        tapPromoLink(activity, "inapp://premium");
        await(() -> shown(activity) instanceof L1TVPaymentFragment);

        ViewPager pager = shown(activity).getView().findViewById(R.id.viewPager);
        await(() -> pager.getChildCount() > 0);
        TextView buy = pager.getChildAt(0).findViewById(R.id.buy);
        assertEquals("9.99 EUR / 1 Monate", buy.getText().toString()); // the store's price
        buy.performClick();
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertFalse(L1TVUserHelper.getInstance(activity).isUserPremium());
        assertTrue(shown(activity) instanceof L1TVPaymentFragment);

        pager.getChildAt(0).findViewById(R.id.cancel).performClick();
        await(() -> shown(activity) instanceof L1TVRegisterEndFragment);
    }

    /**
     * Forgets the store the billing singletons bound (they outlive a test's application), so the next activity
     * sets billing up again with the store of its own device.
     */
    static void resetStores() {
        at.cyvovio.billing.L1GooglePlayBillingHelper.getInstance().dispose();
        ReflectionHelpers.setStaticField(at.cyvovio.billing.L1GooglePlayBillingHelper.class, "googlePlayBillingHelper", null);
        ReflectionHelpers.setStaticField(at.cyvovio.billing.L1AmazonBillingHelper.class, "amazonBillingHelper", null);
        ReflectionHelpers.setStaticField(at.cyvovio.laola1tv.billing.L1TVBillingController.class, "mBillingController", null);
    }

    /** The user screens of the app as built for the Amazon Appstore, whose package name names the store. */
    public static class AmazonUserActivity extends L1TVUserActivity {
        @Override
        public String getPackageName() {
            return "at.cyvovio.laola1tv.amazon";
        }
    }

    @Test
    public void amazonPaymentShowsAmazonPricesAndAnUnpaidPurchaseChangesNothing() throws Exception {
        logIn();
        resetStores(); // billing is set up by the Amazon build's screen
        try {
            Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AmazonUserActivity.class)
                    .putExtra("user_entrypoint", L1TVUser.ENTRYPOINTS.PROMO_PREMIUM);
            L1TVUserActivity activity = Robolectric.buildActivity(AmazonUserActivity.class, intent).setup().get();
            tapPromoLink(activity, "inapp://premium");
            await(() -> shown(activity) instanceof L1TVPaymentFragment);
            ViewPager pager = shown(activity).getView().findViewById(R.id.viewPager);
            await(() -> pager.getChildCount() > 0);
            TextView buy = pager.getChildAt(0).findViewById(R.id.buy);
            assertEquals("€9.99 / 1 Monate", buy.getText().toString()); // the Amazon store's price

            buy.performClick();
            await(() -> "Purchasing failed.".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(L1TVUserHelper.getInstance(activity).isUserPremium());
            assertTrue(shown(activity) instanceof L1TVPaymentFragment);
        } finally {
            resetStores();
        }
    }

    private static View premiumPage(L1TVUserActivity activity) throws Exception {
        await(() -> shown(activity) instanceof L1TVUserDataFragment);
        Fragment data = shown(activity);
        Fragment[] premium = {null};
        await(() -> {
            for (Fragment f : data.getChildFragmentManager().getFragments()) {
                if (f instanceof L1TVUserDataPremiumFragment && f.getView() != null) {
                    premium[0] = f;
                }
            }
            return premium[0] != null;
        });
        return premium[0].getView();
    }

    @Test
    public void detailsListNoSubscriptionManageOpensTheStoreAndRestoreFails() throws Exception {
        logIn();
        L1TVUserActivity activity = open(null);
        View premium = premiumPage(activity);
        await(() -> premium.findViewById(R.id.subscriptionsContainer).getVisibility() == View.GONE);

        premium.findViewById(R.id.manage).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());

        premium.findViewById(R.id.restore).performClick();
        await(() -> "Restoring failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(L1TVUserHelper.getInstance(activity).isUserPremium());
    }
}
