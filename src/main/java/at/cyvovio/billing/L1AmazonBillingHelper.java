package at.cyvovio.billing;

import android.content.Context;
import android.util.Log;

import at.cyvovio.billing.interfaces.IL1AmazonBilling;
import at.cyvovio.billing.utilamazon.AmazonIapManager;
import at.cyvovio.billing.utilamazon.AmazonPurchasingListener;
import at.cyvovio.billing.utilamazon.UserIapData;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;

import java.util.Set;

public class L1AmazonBillingHelper {

    private static final String TAG = "L1AmazonBillingHelper";
    private static L1AmazonBillingHelper amazonBillingHelper = null;
    private IL1AmazonBilling amazonBilling;
    private AmazonIapManager sampleIapManager;

    public static L1AmazonBillingHelper getInstance() {
        if (amazonBillingHelper == null) {
            amazonBillingHelper = new L1AmazonBillingHelper();
        }

        return amazonBillingHelper;
    }

    public void initialize(Context context, IL1AmazonBilling iLaolaAmazonBilling) {
        sampleIapManager = new AmazonIapManager(context, iLaolaAmazonBilling);
        this.amazonBilling = iLaolaAmazonBilling;
        AmazonPurchasingListener purchasingListener = new AmazonPurchasingListener(context, sampleIapManager, iLaolaAmazonBilling);
        Log.d(TAG, "onCreate: registering PurchasingListener");
        PurchasingService.registerListener(context.getApplicationContext(), purchasingListener);
        Log.d(TAG, "IS_SANDBOX_MODE:" + "" + PurchasingService.IS_SANDBOX_MODE);
        iLaolaAmazonBilling.onAmazonSetupFinished();
    }

    public boolean isInitialized() {
        if ((sampleIapManager != null) && (amazonBilling != null)) {
            return true;
        }

        Log.e(getClass().getName(), "L1AmazonBillingHelper not initialized. Please call the initialize() method.");
        return false;
    }

    public void dispose() {
        if (sampleIapManager != null) {
            sampleIapManager = null;
        }
    }

    public void purchaseItem(String sku) {
        if (isInitialized()) {
            PurchasingService.purchase(sku);
        }
    }

    public void getProductData(Set<String> skus) {
        if (isInitialized()) {
            PurchasingService.getProductData(skus);
        }
    }

    public void getPurchaseUpdates() {
        if (isInitialized()) {
            PurchasingService.getPurchaseUpdates(true);
        }
    }

    public void fulfillPurchase(boolean fulfillable, String receiptId) {
        if (fulfillable) {
            PurchasingService.notifyFulfillment(receiptId, FulfillmentResult.FULFILLED);
        }
    }

    public void onResume() {
        if (isInitialized()) {
            // request the current user data; the answer arrives in the purchasing listener
            PurchasingService.getUserData();
        }
    }

    public UserIapData getUserData() {
        if (sampleIapManager != null) {
            return sampleIapManager.getUserIapData();
        }
        return null;
    }

}
