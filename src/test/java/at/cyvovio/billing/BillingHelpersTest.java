package at.cyvovio.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import at.cyvovio.billing.interfaces.IL1AmazonBilling;
import at.cyvovio.billing.interfaces.IL1GoogleBilling;
import at.cyvovio.billing.utilamazon.UserIapData;
import at.cyvovio.billing.utilgoogle.IabResult;
import at.cyvovio.billing.utilgoogle.Inventory;
import at.cyvovio.billing.utilgoogle.Purchase;

import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.android.vending.billing.StandInBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BillingHelpersTest {

    /** Records what the billing helpers report. */
    static class GoogleListener implements IL1GoogleBilling {
        final List<String> events = new ArrayList<>();
        Inventory inventory;
        IabResult purchaseResult;

        public void onGoogleSetupFinished(IabResult result) { events.add("setup " + result.isSuccess()); }
        public void onGoogleSetupError() { events.add("setup error"); }
        public void onQueryInventoryFinished(IabResult result, Inventory inv) { events.add("inventory " + result.isSuccess()); inventory = inv; }
        public void onGoogleProductItemsQueried(IabResult result, Inventory inv) { events.add("products " + result.isSuccess()); inventory = inv; }
        public void onGoogleItemPurchased(IabResult result, Purchase info) { events.add("purchased " + result.isSuccess()); purchaseResult = result; }
    }

    @After
    public void tearDown() {
        L1GooglePlayBillingHelper.getInstance().dispose();
    }

    private static void waitFor(List<String> events, int count) throws InterruptedException {
        for (int i = 0; i < 200 && events.size() < count; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void googleSetupProductsPurchaseAndRestoreEndUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(StandInBillingService.bindIntent(),
                StandInBillingService.component(), new StandInBillingService().onBind(null));
        GoogleListener listener = new GoogleListener();
        L1GooglePlayBillingHelper helper = L1GooglePlayBillingHelper.getInstance();

        helper.initialize(app, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("setup true"), listener.events);
        assertTrue(helper.isSubscriptionSupported());

        helper.queryProductInformation(true, Arrays.asList("premium_monthly", "unknown_sku"));
        waitFor(listener.events, 2);
        assertEquals("products true", listener.events.get(1));
        assertEquals(9990000L, listener.inventory.getSkuDetails("premium_monthly").getPriceAmountMicros());
        assertEquals("EUR", listener.inventory.getSkuDetails("premium_monthly").getPriceCurrencyCode());
        assertNull(listener.inventory.getSkuDetails("unknown_sku"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper.purchaseItem(activity, "premium_monthly", "subs", 20100, "payload");
        assertEquals("purchased false", listener.events.get(2));
        assertFalse(listener.purchaseResult.isSuccess());

        helper.queryInventory();
        waitFor(listener.events, 4);
        assertEquals("inventory true", listener.events.get(3));
        assertNull(listener.inventory.getPurchase("premium_monthly"));
    }

    @Test
    public void googleSetupFailsWithoutStoreOnDevice() {
        GoogleListener listener = new GoogleListener();
        L1GooglePlayBillingHelper.getInstance().initialize(RuntimeEnvironment.getApplication(), listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("setup error"), listener.events);
        assertFalse(L1GooglePlayBillingHelper.getInstance().isInitialized());
    }

    @Test
    public void amazonProductsPurchaseAndRestoreEndUnpaid() {
        final List<String> events = new ArrayList<>();
        final Map<String, Product>[] products = new Map[1];
        L1AmazonBillingHelper helper = L1AmazonBillingHelper.getInstance();
        helper.initialize(RuntimeEnvironment.getApplication(), new IL1AmazonBilling() {
            public void onAmazonSetupFinished() { events.add("setup"); }
            public void onAmazonProductDataResponse(Map<String, Product> map) { events.add("products"); products[0] = map; }
            public void onAmazonProductItemQueried(Receipt receipt) { events.add("owned " + receipt.getSku()); }
            public void onAmazonItemQueryFinished() { events.add("restore finished"); }
            public void onAmazonItemPurchased(Receipt receipt, UserData userData) { events.add("purchased"); }
            public UserIapData getAmazonUserData() { return null; }
        });

        helper.onResume();
        helper.getProductData(new HashSet<>(Arrays.asList("premium_yearly", "unknown_sku")));
        helper.purchaseItem("premium_yearly");
        helper.getPurchaseUpdates();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("setup", "products", "restore finished"), events);
        assertEquals(Collections.singleton("premium_yearly"), products[0].keySet());
        assertNotNull(helper.getUserData().getAmazonUserId());
    }
}
