package at.cyvovio.laola1tv;

import static at.cyvovio.laola1tv.AccountRegisterLoginTest.await;
import static at.cyvovio.laola1tv.AccountRegisterLoginTest.open;
import static at.cyvovio.laola1tv.AccountRegisterLoginTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import at.cyvovio.laola1tv.activities.L1TVUserActivity;
import at.cyvovio.laola1tv.consts.L1TVUser;
import at.cyvovio.laola1tv.fragments.user.L1TVPaymentFragment;
import at.cyvovio.laola1tv.fragments.user.L1TVRegisterEndFragment;
import at.cyvovio.laola1tv.utils.L1TVUserHelper;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.StandInBillingService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import standin.ClubApi;

/** The welcome screen after a validated purchase: the entry point the app opens after one, and a paid purchase. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountRegisterLoginTest.StoreApplication.class)
public class SubscriptionWelcomeTest {

    @Test
    public void theWelcomeEntryShowsThePremiumWelcomeAndFinishesWithResult12() throws Exception {
        L1TVUserActivity activity = open(L1TVUser.ENTRYPOINTS.WELCOME_PAGE_PREMIUM);
        await(() -> shown(activity) instanceof L1TVRegisterEndFragment);
        shown(activity).getView().findViewById(R.id.finish).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(12, shadowOf(activity).getResultCode());
    }

    /**
     * A store of this test that takes the payment: it has the stand-in store's products and prices, and its
     * purchase screen answers with purchase data signed by its key (the app's Play key pair).
     */
    static class PayingStore extends IInAppBillingService.Stub {
        final IInAppBillingService shelf = IInAppBillingService.Stub.asInterface(new StandInBillingService().onBind(null));
        final KeyPair keys;
        volatile String sku;
        String payload;

        PayingStore() throws Exception {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        }

        public int isBillingSupported(int api, String pkg, String type) throws android.os.RemoteException { return shelf.isBillingSupported(api, pkg, type); }
        public Bundle getSkuDetails(int api, String pkg, String type, Bundle skus) throws android.os.RemoteException { return shelf.getSkuDetails(api, pkg, type, skus); }
        public Bundle getPurchases(int api, String pkg, String type, String token) throws android.os.RemoteException { return shelf.getPurchases(api, pkg, type, token); }
        public int consumePurchase(int api, String pkg, String token) throws android.os.RemoteException { return shelf.consumePurchase(api, pkg, token); }

        public Bundle getBuyIntent(int api, String pkg, String sku, String type, String developerPayload) {
            this.payload = developerPayload;
            this.sku = sku;
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
            return result;
        }

        /** What the purchase screen answers once the user paid. */
        Intent paid() throws Exception {
            String data = new JSONObject().put("orderId", "GPA.0001").put("packageName", RuntimeEnvironment.getApplication().getPackageName())
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", payload).put("purchaseToken", "token-" + System.nanoTime()).toString();
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(keys.getPrivate());
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                    .putExtra("INAPP_DATA_SIGNATURE", Base64.getEncoder().encodeToString(signature.sign()));
        }
    }

    @Test
    public void aPaidPurchaseIsValidatedTurnsPremiumAndWelcomesWithResult12() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PayingStore store = new PayingStore();
        SubscriptionPaymentTest.resetStores();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(StandInBillingService.bindIntent(), StandInBillingService.component(), store);
        // the club checks purchase signatures with the app's Play public key
        System.setProperty(ClubApi.PLAY_KEY_PROPERTY, Base64.getEncoder().encodeToString(store.keys.getPublic().getEncoded()));
        try {
            SubscriptionPaymentTest.logIn();
            L1TVUserActivity activity = open(L1TVUser.ENTRYPOINTS.PROMO_PREMIUM);
            SubscriptionPaymentTest.tapPromoLink(activity, "inapp://premium");
            await(() -> shown(activity) instanceof L1TVPaymentFragment);
            ViewPager pager = shown(activity).getView().findViewById(R.id.viewPager);
            await(() -> pager.getChildCount() > 0);
            pager.getChildAt(0).findViewById(R.id.buy).performClick();
            await(() -> store.sku != null);
            assertEquals("premium_monthly", store.sku);

            ShadowActivity.IntentSenderRequest purchaseScreen = shadowOf(activity).getLastIntentSenderRequest();
            shadowOf(activity).callOnActivityResult(purchaseScreen.requestCode, Activity.RESULT_OK, store.paid());
            await(() -> shown(activity) instanceof L1TVRegisterEndFragment);
            assertTrue(L1TVUserHelper.getInstance(activity).isUserPremium());
            shown(activity).getView().findViewById(R.id.finish).performClick();
            assertEquals(12, shadowOf(activity).getResultCode());
        } finally {
            System.clearProperty(ClubApi.PLAY_KEY_PROPERTY);
            SubscriptionPaymentTest.resetStores();
            L1TVUserHelper.getInstance(app).clearUser(); // the premium flag outlives the test in the helper singleton
        }
    }
}
