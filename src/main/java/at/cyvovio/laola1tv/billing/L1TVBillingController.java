/*
 * Routes in-app purchases, product price lookups and subscription restores to either the Amazon or
 * the Google Play billing helper, chosen by which store installed the app, and receives those
 * helpers' callbacks through the two billing interfaces it implements. A caller gets the shared
 * instance and calls initialize, which picks the store and starts its helper; setup listeners then
 * hear success or failure. A purchase stores its product identifier in a field that the
 * asynchronous purchase callback reads when it validates the receipt with the club API and reports
 * to payment status listeners. Product queries write prices and descriptions into the product
 * families held by the data provider. Restore queries match owned purchases against those families
 * and pass them to a per-store restore helper.
 */
package at.cyvovio.laola1tv.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import at.cyvovio.billing.L1AmazonBillingHelper;
import at.cyvovio.billing.L1GooglePlayBillingHelper;
import at.cyvovio.billing.interfaces.IL1AmazonBilling;
import at.cyvovio.billing.interfaces.IL1GoogleBilling;
import at.cyvovio.billing.listeners.L1OnIabBillingSetupListener;
import at.cyvovio.billing.listeners.L1OnIabPurchaseStatusListener;
import at.cyvovio.billing.listeners.L1OnIabRestoringListener;
import at.cyvovio.billing.utilamazon.UserIapData;
import at.cyvovio.billing.utilgoogle.BillingData;
import at.cyvovio.billing.utilgoogle.IabResult;
import at.cyvovio.billing.utilgoogle.Inventory;
import at.cyvovio.billing.utilgoogle.Purchase;
import at.cyvovio.laola1clublibrary.api.L1ClubApiClient;
import at.cyvovio.laola1clublibrary.callbacks.IL1ClubApiCallback;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubAmazonPaymentValidationData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubGooglePaymentValidationData;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubRestorableAmazonProduct;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubRestorableGoogleProduct;
import at.cyvovio.laola1clublibrary.pojos.v3.subobjects.L1ClubProductFamily;
import at.cyvovio.laola1clublibrary.pojos.v3.subobjects.L1ClubProductInfo;
import at.cyvovio.laola1tv.providers.L1TVBillingDataProvider;
import at.elralix.misc.LaolaCheckDeviceUtils;

import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit.RetrofitError;

/**
 * Class handling In-App Billing Transactions
 */
public class L1TVBillingController implements IL1GoogleBilling, IL1AmazonBilling {

    /**
     * Passed by reference to each restore helper, which reports the validated product ids to these
     * listeners.
     */
    private List<L1OnIabRestoringListener> mSubscriptionRestoringListeners;

    /**
     * Each listener receives the outcome of a purchase together with the identifier held in
     * purchasedProductIdentifier.
     */
    private List<L1OnIabPurchaseStatusListener> mPaymentStatusListeners;

    /**
     * The same list receives both setup success and setup error notifications from whichever store
     * helper was started.
     */
    private List<L1OnIabBillingSetupListener> mBillingInitializedListeners;

    /**
     * Assigned only in initialize. Until then it is false, so every store branch takes the Google
     * Play path.
     */
    private boolean mIsInstalledFromAmazonStore;

    /**
     * Written by purchaseIabItem and read later inside the asynchronous purchase callbacks. Only
     * the most recent purchase's identifier is held.
     */
    private String purchasedProductIdentifier;

    private static L1TVBillingController mBillingController;

    /**
     * Keyed by receipt SKU in onAmazonProductItemQueried and read in onAmazonItemQueryFinished.
     * Entries are only added or replaced, so they persist across restores.
     */
    private HashMap<String, Receipt> mAmazonProductMap = new HashMap<String, Receipt>();

    private Context mContext;

    /**
     * Creates the instance on the first call. Later calls ignore their context and return the
     * instance built from the first context.
     */
    public static L1TVBillingController getInstance(Context context) {

        if (mBillingController == null) {
            mBillingController = new L1TVBillingController(context);
        }

        return mBillingController;
    }

    private L1TVBillingController(Context context) {
        mContext = context;

        mSubscriptionRestoringListeners = new ArrayList<>();

        mPaymentStatusListeners = new ArrayList<>();

        mBillingInitializedListeners = new ArrayList<>();
    }

    /**
     * Must run before the other billing calls, because it fixes the store flag that every dispatch
     * method branches on.
     */
    public void initialize() {
        mIsInstalledFromAmazonStore = LaolaCheckDeviceUtils.isAppInstalledFromAmazonStore(mContext);
        initializeBillingHelpers(mContext);
    }

    public void initializeBillingHelpers(Context context) {
        if (mIsInstalledFromAmazonStore) {
            // The static singleton is registered as the helper's callback target, so helper
            // callbacks land on this object's listener lists.
            L1AmazonBillingHelper.getInstance().initialize(context, mBillingController);
        } else {
            L1GooglePlayBillingHelper.getInstance().initialize(context, mBillingController);
        }
    }

    /**
     * Dispose the billing helper of the current store
     */
    public void unregisterBillingHelper() {
        if (mIsInstalledFromAmazonStore) {
            L1AmazonBillingHelper.getInstance().dispose();
        } else {
            L1GooglePlayBillingHelper.getInstance().dispose();
        }
    }

    public boolean isInitialized() {
        if (mIsInstalledFromAmazonStore) {
            return L1AmazonBillingHelper.getInstance().isInitialized();
        } else {
            return L1GooglePlayBillingHelper.getInstance().isInitialized();
        }
    }

    /**
     * Forward activity results to the Google Play billing helper
     * @param requestCode requestcode which was passed during the purchase
     * @param resultCode resultCode got from the result intent
     * @param intent the data for the service call
     *
     * @return true if resultCode was handled by the helper, otherwise false
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // On the Amazon path no result is consumed here, so the caller keeps handling it.
        if (mIsInstalledFromAmazonStore) {
            return false;
        } else {
            return L1GooglePlayBillingHelper.getInstance().handleActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * The add and remove methods lock on the controller. A listener added twice is held and
     * notified twice, and remove drops only one occurrence.
     */
    public synchronized void addOnRestoringListener(L1OnIabRestoringListener listener) {
        mSubscriptionRestoringListeners.add(listener);
    }

    public synchronized void addPaymentStatusListener(L1OnIabPurchaseStatusListener listener) {
        mPaymentStatusListeners.add(listener);
    }

    public synchronized void addOnBillingInitializedListener(L1OnIabBillingSetupListener listener) {
        mBillingInitializedListeners.add(listener);
    }

    public synchronized void removeOnGoogleRestoringListener(L1OnIabRestoringListener listener) {
        mSubscriptionRestoringListeners.remove(listener);
    }

    public synchronized void removePaymentStatusListener(L1OnIabPurchaseStatusListener listener) {
        mPaymentStatusListeners.remove(listener);
    }

    public synchronized void removeOnBillingInitializedListener(L1OnIabBillingSetupListener listener) {
        mBillingInitializedListeners.remove(listener);
    }

    public void purchaseIabItem(Activity activity, String sku, String itemType, int requestCode, String extraData, String productIdentifier) {
        // Stored before either store flow starts, so the purchase callback can report against this
        // identifier.
        purchasedProductIdentifier = productIdentifier;
        if (mIsInstalledFromAmazonStore) {
            L1AmazonBillingHelper.getInstance().purchaseItem(sku);
        } else {
            // On Google a purchase starts only when subscriptions are supported and extraData is
            // non-null. Otherwise a log line is written and no listener hears anything.
            if (L1GooglePlayBillingHelper.getInstance().isSubscriptionSupported() && extraData != null) {
                L1GooglePlayBillingHelper.getInstance().purchaseItem(activity, sku, itemType, requestCode, extraData);
            } else {
                Log.d("Google Play Request","Abo Request failed");
            }
        }
    }

    /**
     * purchasedProductIdentifier is not set here, so a later Amazon validation uses whatever
     * identifier the last purchaseIabItem stored.
     */
    public void purchaseAmazonItem(String sku) {
        L1AmazonBillingHelper.getInstance().purchaseItem(sku);
    }

    @Override
    public void onGoogleSetupFinished(IabResult result) {
        // The result is not inspected. Setup failures reach listeners only through
        // onGoogleSetupError.
        notifyOnBillingInitializedListeners();
    }

    /**
     * Query product info
     *
     * @param skuList the SKUs to query product information for
     */
    public void queryProductInformation(List<String> skuList) {
        // A null or empty list sends no query. Amazon receives a set, so duplicate SKUs collapse:
        // ["a","a","b"] becomes {"a","b"}. Google receives a list copy with the duplicates kept.
        if (skuList != null && !skuList.isEmpty()) {
            if (mIsInstalledFromAmazonStore) {
                Set<String> productSkuSet = new HashSet<>();

                for (String sku : skuList) {
                    productSkuSet.add(sku);
                }

                L1AmazonBillingHelper.getInstance().getProductData(productSkuSet);
            } else {
                String[] mMoreSkus = skuList.toArray(new String[skuList.size()]);
                L1GooglePlayBillingHelper.getInstance().queryProductInformation(true, Arrays.asList(mMoreSkus));
            }
        }
    }

    /**
     * Nothing is returned here. The stores answer through the restore callbacks below, which build
     * the list of restorable products.
     */
    public void restoreSubscriptions() {
        if (mIsInstalledFromAmazonStore) {
            L1AmazonBillingHelper.getInstance().getPurchaseUpdates();
        } else {
            L1GooglePlayBillingHelper.getInstance().queryInventory();
        }
    }

    @Override
    public void onGoogleItemPurchased(IabResult result, Purchase purchase) {
        // Ignored on Amazon installs. A successful store result is validated server-side with the
        // purchase JSON and signature, and listeners hear true only after that validation
        // succeeds.
        if(!mIsInstalledFromAmazonStore) {
            if (result.isSuccess()) {
                L1ClubApiClient.getInstance(mContext).getV3Functions().subscribePremiumViaGoogle(purchasedProductIdentifier, purchase.getOriginalJson(), purchase.getSignature(), new IL1ClubApiCallback<L1ClubGooglePaymentValidationData>() {
                    @Override
                    public void onSuccess(L1ClubGooglePaymentValidationData result) {
                        for (L1OnIabPurchaseStatusListener listener : new ArrayList<>(mPaymentStatusListeners)) { // a listener may remove itself
                            listener.onPurchaseStatusReceived(purchasedProductIdentifier, true);
                        }
                    }

                    @Override
                    public void onError(String[] errors, int httpStatusCode) {
                        // On a validation error only a log line is written, and no payment status
                        // listener is told anything.
                        Log.i(getClass().getName(), "Es is ein Fehler bei der Synchronisation mit Ihrem CYVOVIO Account aufgetreten. Bitte versuchen Sie mittels \"Abo wiederherstellen\" Ihr Abo mit Ihrem CYVOVIO Account zu verknüpfen");
                    }

                    @Override
                    public void onFailure(RetrofitError error) {

                    }

                    @Override
                    public void onRedirectToWaitingroom(String message) {

                    }
                });
            }
            else {
                // A failed store result reports false for the stored identifier without contacting
                // the server.
                for (L1OnIabPurchaseStatusListener listener : mPaymentStatusListeners) {
                    listener.onPurchaseStatusReceived(purchasedProductIdentifier, false);
                }
            }
        }
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        // Logged before anything else; the result's status is not checked.
        Log.d(getClass().getName(), "Query inventory was successful.");

        ArrayList<L1ClubRestorableGoogleProduct> restorableProducts = new ArrayList<L1ClubRestorableGoogleProduct>();
        List<L1ClubProductFamily> productFamilies = L1TVBillingDataProvider.getInstance().getProductFamilies();

        // Each product of every family is looked up in the inventory by SKU. Only owned products
        // become restorable entries, built from the product identifier plus the purchase JSON and
        // signature.
        for (L1ClubProductFamily productFamily : productFamilies) {
            for (L1ClubProductInfo productInfo : productFamily.getProducts()) {
                Purchase purchase = inventory.getPurchase(productInfo.getSku());

                if (purchase != null) {
                    L1ClubRestorableGoogleProduct restorableProduct = new L1ClubRestorableGoogleProduct(productInfo.getIdentifier(), purchase.getOriginalJson(), purchase.getSignature());
                    restorableProducts.add(restorableProduct);
                }
            }
        }

        // The list goes to the helper even when it is empty. In that case the helper immediately
        // notifies the restoring listeners with an empty id list.
        new L1TVGoogleRestoreHelper(mContext, restorableProducts, mSubscriptionRestoringListeners).restoreProducts();
    }

    @Override
    public void onGoogleProductItemsQueried(IabResult result, Inventory inventory) {
        Log.d(getClass().getName(), "Query inventory was successful.");

        if (inventory != null) {
            List<L1ClubProductFamily> productFamilies = L1TVBillingDataProvider.getInstance().getProductFamilies();

            for (L1ClubProductFamily productFamily : productFamilies) {
                for (L1ClubProductInfo productInfo : productFamily.getProducts()) {
                    BillingData googleIabInfo = inventory.getSkuDetails(productInfo.getSku());

                    if (googleIabInfo != null) {
                        String currencyCode = googleIabInfo.getPriceCurrencyCode();
                        // Converts micros to currency units. For example, 4990000 micros divided
                        // by 1000000 gives 4.99. The cast to double comes first so the division
                        // keeps the fraction.
                        Double price = ((double) googleIabInfo.getPriceAmountMicros() /  1000000);

                        String description = googleIabInfo.getDescription();

                        productInfo.setCurrency(currencyCode);
                        productInfo.setPrice(price);
                        productInfo.setDescription(description);
                        // With the example above and currency EUR, the representation becomes
                        // "4.99 EUR".
                        productInfo.setPriceRepresentation(price + " " + currencyCode);
                    }
                }
            }

            // Writes the same list, now edited in place, back to the provider.
            L1TVBillingDataProvider.getInstance().setProductFamilies(productFamilies);
        }
    }

    @Override
    public void onGoogleSetupError() {
        notifyOnBillingInitializeErrorListeners();
    }

    /**
     * Validate the purchased receipt with the CYVOVIO account and notify registered listeners
     *
     * @param receipt receipt object for verification
     * @param userData user data of the current Amazon user
     */
    @Override
    public void onAmazonItemPurchased(final Receipt receipt, final UserData userData) {
        Log.i(getClass().getName(), "Amazon item purchased");
        Log.i(getClass().getName(), "onAmazonItemPurchased - receipt: " + receipt.toString());

        // Validation uses the Amazon user id and receipt id, with the identifier stored by the
        // last purchaseIabItem call.
        L1ClubApiClient.getInstance(mContext).getV3Functions().subscribePremiumViaAmazon(purchasedProductIdentifier, userData.getUserId(), receipt.getReceiptId(), new IL1ClubApiCallback<L1ClubAmazonPaymentValidationData>(){
            @Override
            public void onSuccess(L1ClubAmazonPaymentValidationData result) {
                synchronized (this) {
                    // fulfillPurchase runs once per registered listener, just before that listener
                    // is told true, and is not called at all when no listener is registered.
                    for (L1OnIabPurchaseStatusListener listener : mPaymentStatusListeners) {
                        L1AmazonBillingHelper.getInstance().fulfillPurchase(true, receipt.getReceiptId());
                        listener.onPurchaseStatusReceived(purchasedProductIdentifier, true);
                    }
                }
            }

            @Override
            public void onError(String[] errors, int httpStatusCode) {
                Log.i(getClass().getName(), "Es is ein Fehler bei der Synchronisation mit Ihrem CYVOVIO Account aufgetreten. Bitte versuchen Sie mittels \"Abo wiederherstellen\" Ihr Abo mit Ihrem CYVOVIO Account zu verknüpfen");
            }

            @Override
            public void onFailure(RetrofitError error) {

            }

            @Override
            public void onRedirectToWaitingroom(String message) {

            }
        });
    }

    @Override
    public void onAmazonProductDataResponse(Map<String, Product> productDataMap) {
        if (productDataMap != null) {

            // Every returned product is logged before the matching below.
            for (String productSku: productDataMap.keySet()) {
                Product amazonIabInfo = productDataMap.get(productSku);
                Log.i("L1TVBillingController", String.format("Product: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n", amazonIabInfo.getTitle(), amazonIabInfo.getProductType(), amazonIabInfo.getSku(), amazonIabInfo.getPrice(), amazonIabInfo.getDescription()));
            }


            List<L1ClubProductFamily> productFamilies = L1TVBillingDataProvider.getInstance().getProductFamilies();

            for (L1ClubProductFamily productFamily : productFamilies) {
                for (L1ClubProductInfo productInfo : productFamily.getProducts()) {
                    // Matches by SKU. Amazon supplies a preformatted price string that is used as
                    // the representation directly. Currency and numeric price stay unset here,
                    // unlike on the Google path.
                    Product amazonIabInfo = productDataMap.get(productInfo.getSku());

                    if (amazonIabInfo != null) {

                        productInfo.setPriceRepresentation(amazonIabInfo.getPrice());
                        productInfo.setDescription(amazonIabInfo.getDescription());
                    }
                }
            }

            L1TVBillingDataProvider.getInstance().setProductFamilies(productFamilies);

        }
    }

    @Override
    public void onAmazonProductItemQueried(Receipt receipt) {
        // A later receipt with the same SKU replaces an earlier one.
        mAmazonProductMap.put(receipt.getSku(), receipt);
    }

    @Override
    public void onAmazonItemQueryFinished() {
        ArrayList<L1ClubRestorableAmazonProduct> restorableProducts = new ArrayList<L1ClubRestorableAmazonProduct>();
        List<L1ClubProductFamily> productFamilies = L1TVBillingDataProvider.getInstance().getProductFamilies();

        for (L1ClubProductFamily productFamily : productFamilies) {
            for (L1ClubProductInfo productInfo : productFamily.getProducts()) {

                // Looked up by the product id. A match is combined with the helper's current
                // Amazon user id to form the restorable entry.
                Receipt foundReceipt = mAmazonProductMap.get(productInfo.getProductId());

                if (foundReceipt != null) {
                    L1ClubRestorableAmazonProduct restorableProduct = new L1ClubRestorableAmazonProduct(productInfo.getIdentifier(), foundReceipt.getReceiptId(), L1AmazonBillingHelper.getInstance().getUserData().getAmazonUserId());
                    restorableProducts.add(restorableProduct);
                }
            }
        }

        // Receives the same listener list as the Google path, so restoring listeners are shared
        // across both stores.
        new L1TVAmazonRestoreHelper(mContext, restorableProducts, mSubscriptionRestoringListeners).restoreProducts();
    }

    @Override
    public void onAmazonSetupFinished() {
        notifyOnBillingInitializedListeners();
    }

    @Override
    public UserIapData getAmazonUserData() {
        return L1AmazonBillingHelper.getInstance().getUserData();
    }

    /**
     * Notify Amazon billing when activity is resumed
     */
    public void onResume() {
        // Only the Amazon helper is told about the resume; on Google installs this does nothing.
        if (mIsInstalledFromAmazonStore) {
            L1AmazonBillingHelper.getInstance().onResume();
        }
    }

    private void notifyOnBillingInitializedListeners() {
        // Iterates the live listener list held by the controller.
        for (L1OnIabBillingSetupListener listener : mBillingInitializedListeners) {
            listener.onBillingSetupFinished();
        }
    }

    private void notifyOnBillingInitializeErrorListeners() {
        // Uses the same listener list as setup success, so each setup listener receives both kinds
        // of notification.
        for (L1OnIabBillingSetupListener listener : mBillingInitializedListeners) {
            listener.onBillingSetupError();
        }
    }
}
