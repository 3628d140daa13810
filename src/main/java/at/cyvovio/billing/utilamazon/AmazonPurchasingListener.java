package at.cyvovio.billing.utilamazon;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import at.cyvovio.billing.interfaces.IL1AmazonBilling;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Handles the responses of the Amazon Appstore Purchasing API requests and passes
 * the results on to the {@link AmazonIapManager} and the {@link IL1AmazonBilling} interface.
 */
public class AmazonPurchasingListener implements PurchasingListener {

    /** Logging tag. */
    private static final String TAG = "IAPSubscriptionApp";

    /** Manages the purchase data. */
    private final AmazonIapManager iapManager;


    private Context context;

    private final IL1AmazonBilling amazonBilling;

    public AmazonPurchasingListener(final Context context, final AmazonIapManager iapManager, IL1AmazonBilling amazonBilling) {
        this.context = context;
        this.iapManager = iapManager;
        this.amazonBilling = amazonBilling;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUserDataResponse(final UserDataResponse response) {

        Log.d(TAG, "onGetUserDataResponse: requestId (" + response.getRequestId()
                + ") userIdRequestStatus: " + response.getRequestStatus() + ")");

        final UserDataResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {

            case SUCCESSFUL:
                Log.d(TAG, "onUserDataResponse: get user id (" + response.getUserData().getUserId()
                        + ", marketplace (" + response.getUserData().getMarketplace() + ") ");
                iapManager.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
                break;
            case FAILED:
            case NOT_SUPPORTED:
                Log.d(TAG, "onUserDataResponse failed, status code is " + status);
                iapManager.setAmazonUserId(null, null);
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProductDataResponse(final ProductDataResponse response) {
        final ProductDataResponse.RequestStatus status = response.getRequestStatus();
        Log.d(TAG, "onProductDataResponse: RequestStatus (" + status + ")");

        Set<String> unavailableSkus;

        switch (status) {
            case SUCCESSFUL:
                Log.d(TAG, "onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");
                unavailableSkus = response.getUnavailableSkus();
                Log.d(TAG, "onProductDataResponse: " + unavailableSkus.size() + " unavailable skus");
                for (String s : unavailableSkus) {
                    Log.d(TAG, s);
                }

                // get all valid skus and enable them
                iapManager.enablePurchaseForSkus(response.getProductData());
                iapManager.disablePurchaseForSkus(response.getUnavailableSkus());

                Map<String, Product> map = response.getProductData(); // PRODUCT DATA SKU --> Product
                amazonBilling.onAmazonProductDataResponse(map); // send data to amazonBilling

                for (String key : map.keySet()) {
                    Product product = map.get(key);
                    Log.v(TAG, String.format("Product: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n",
                            product.getTitle(), product.getProductType(), product.getSku(),
                            product.getPrice(), product.getDescription()));
                }


                break;
            case FAILED:
                Log.v(TAG, "ProductDataRequestStatus: FAILED");
            case NOT_SUPPORTED:
                Log.d(TAG, "onProductDataResponse: failed, should retry request");
                break;


        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {

        Log.d(TAG, "onPurchaseUpdatesResponse: requestId (" + response.getRequestId()
                + ") purchaseUpdatesResponseStatus (" + response.getRequestStatus()
                + ") userId (" + response.getUserData().getUserId() + ")");

        final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {

            case SUCCESSFUL:
                iapManager.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
                for (final Receipt receipt : response.getReceipts()) {
                    Log.i(getClass().getName(), "onPurchaseUpdatesRespnse - receipt: " + receipt.getSku());

                    // pass each receipt on to the billing interface
                    amazonBilling.onAmazonProductItemQueried(receipt);
                }

                // request the next page of updates if there is one, otherwise the query is finished
                if (response.hasMore()) {
                    PurchasingService.getPurchaseUpdates(false);
                } else {
                    amazonBilling.onAmazonItemQueryFinished();
                }

                break;

            case FAILED:
            case NOT_SUPPORTED:
                Log.d(TAG, "onProductDataResponse: failed, should retry request");
                break;
        }
    }

    /**
     * {@inheritDoc}
     * This callback method is called in response to {@link PurchasingService#purchase(String)}.
     */

    @Override
    public void onPurchaseResponse(final PurchaseResponse response) {
        final String requestId = response.getRequestId().toString();
        final String userId = response.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = response.getRequestStatus();

        switch (status) {
            case SUCCESSFUL:
                final Receipt receipt = response.getReceipt();
                iapManager.handleReceipt(response.getRequestId().toString(), receipt, response.getUserData());
                break;
            case ALREADY_PURCHASED:
                Log.i(TAG, "onPurchaseResponse: already purchased, you should verify the subscription purchase on your side and make sure the purchase was granted to customer");
                Toast.makeText(context, "Item already purchased.", Toast.LENGTH_LONG).show();
                break;
            case INVALID_SKU:
                Log.d(TAG, "onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
                Toast.makeText(context,"The product isn't available anymore.", Toast.LENGTH_LONG).show();
                Set<String> invalidSkus = new HashSet<>();
                invalidSkus.add(response.getReceipt().getSku());
                iapManager.disablePurchaseForSkus(invalidSkus);
                break;
            case FAILED:
                Toast.makeText(context,"Purchasing failed.", Toast.LENGTH_LONG).show();
            case NOT_SUPPORTED:
                Log.d(TAG, "onPurchaseResponse: failed so remove purchase request from local storage");
                iapManager.purchaseFailed(response.getReceipt().getSku());
                break;
        }
    }
}
