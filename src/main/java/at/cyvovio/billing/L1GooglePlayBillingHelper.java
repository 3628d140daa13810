package at.cyvovio.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import at.cyvovio.billing.interfaces.IL1GoogleBilling;
import at.cyvovio.billing.utilgoogle.IabHelper;
import at.cyvovio.billing.utilgoogle.IabResult;
import at.cyvovio.billing.utilgoogle.Inventory;
import at.cyvovio.billing.utilgoogle.Purchase;

import java.util.List;

public class L1GooglePlayBillingHelper implements IabHelper.OnIabSetupFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.QueryInventoryFinishedListener, IabHelper.OnConsumeFinishedListener {

    /**
     * billing helper
     */
    private IabHelper helper;

    /**
     * the interface to the InApp-Billing Module
     */
    private IL1GoogleBilling iLaolaBilling;

    /**
     * is the billing helper initialized
     */
    private boolean isInitialized = false;


    private static L1GooglePlayBillingHelper googlePlayBillingHelper = null;

    /**
     * static Instance to avoid to call the constructor too often
     *
     * @return instance of the L1GooglePlayBillingHelper
     */
    public static L1GooglePlayBillingHelper getInstance() {
        if (googlePlayBillingHelper == null) {
            googlePlayBillingHelper = new L1GooglePlayBillingHelper();
        }

        return googlePlayBillingHelper;


    }

    /**
     * init method to have more control of this process
     */
    public void initialize(Context context, IL1GoogleBilling iLaolaBilling) {
        this.iLaolaBilling = iLaolaBilling;
        helper = new IabHelper(context);
        helper.startSetup(this);
    }

    public void enableDebugLogging(boolean enabled) {
        helper.enableDebugLogging(enabled);
    }

    public void dispose() {
        if (helper != null) {
            try {
                helper.dispose();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            helper = null;
            isInitialized = false;
        }
    }

    /**
     * Note: this method will return the correct value once the OnIabSetupFinishedListener is called
     *
     * @return if IabHelper is initialized and correctly set up
     */
    public boolean isInitialized() {
        return isInitialized;
    }


    public void purchaseItem(Activity activity, String sku, String itemType, int requestCode, String developerData) {
        if (isInitialized()) {
            try {
                helper.launchPurchaseFlow(activity, sku, itemType, requestCode, this, developerData);
            } catch (IllegalStateException e) {
                // called if billing procedure is already running or an activity result is pending
                e.printStackTrace();
            }
        }
    }

    /**
     * query product information from Google Play Service
     */
    public void queryProductInformation(boolean querySkuDetails, List<String> additionalSkuList) {
        if (isInitialized()) {
            helper.flagEndAsync();
            helper.queryInventoryAsync(querySkuDetails, additionalSkuList, new OnGoogleProductItemsQueryListener());
        }
    }

    /**
     * query all purchases from customer.
     */
    public void queryInventory() {
        if (isInitialized()) {
            helper.flagEndAsync();
            helper.queryInventoryAsync(this);
        }
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        Log.d(getClass().getName(), "Setup finished.");

        // is setup successful?
        if (!result.isSuccess()) {
            Log.e(getClass().getName(), "Billing setup failed!");

            if (iLaolaBilling != null) {
                iLaolaBilling.onGoogleSetupError();
            }

            return;
        }

        isInitialized = result.isSuccess();

        if (iLaolaBilling != null) {
            iLaolaBilling.onGoogleSetupFinished(result);
        }

    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        Log.d(getClass().getName(), "Query inventory was successful.");

        if (isInitialized()) {
            iLaolaBilling.onQueryInventoryFinished(result, inventory);
        }

    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        Log.d(getClass().getName(), "Purchase finished: " + result + ", purchase: " + info);
        // if we were disposed of in the meantime, quit.
        if (!isInitialized()) {
            return;
        }

        iLaolaBilling.onGoogleItemPurchased(result, info);
    }

    public boolean isSubscriptionSupported() {
        if (isInitialized()) {
            return helper.subscriptionsSupported();
        }

        return false;

    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (isInitialized()) {
            return helper.handleActivityResult(requestCode, resultCode, data);
        }

        return false;

    }

    public void consumePurchase(Purchase itemInfo) {
        if (isInitialized()) {
            helper.consumeAsync(itemInfo, this);
        }

    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
    }


    /**
     * Listener that's called when we finish querying the product information
     */
    protected class OnGoogleProductItemsQueryListener implements IabHelper.QueryInventoryFinishedListener {
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            iLaolaBilling.onGoogleProductItemsQueried(result, inv);
        }
    }


}
