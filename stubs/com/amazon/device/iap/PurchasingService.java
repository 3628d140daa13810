/*
 * Stand-in for the Amazon In-App Purchasing API (not served; not the real SDK): only what the billing
 * code calls. Its store takes no payment: purchases fail, and the user owns nothing.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public final class PurchasingService {

    /** The catalogue of the stand-in store, shared with the Google Play stand-in. */
    public static final String CATALOGUE = "stubs/standin/data/store-products.json";

    public static final boolean IS_SANDBOX_MODE = true;

    /** The account signed in on the stand-in device. */
    private static final UserData DEVICE_USER = new UserData("amzn1.account.standin", "DE");

    private static final AtomicLong requestIds = new AtomicLong();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static PurchasingListener listener;

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static String getUserData() {
        final String requestId = nextRequestId();
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onUserDataResponse(new UserDataResponse(requestId, UserDataResponse.RequestStatus.SUCCESSFUL, DEVICE_USER));
            }
        });
        return requestId;
    }

    public static String getProductData(final Set<String> skus) {
        final String requestId = nextRequestId();
        Map<String, Product> found = new HashMap<>();
        Set<String> unavailable = new HashSet<>(skus);
        ProductDataResponse.RequestStatus status = ProductDataResponse.RequestStatus.SUCCESSFUL;
        try {
            JSONArray catalogue = new JSONArray(new String(Files.readAllBytes(Paths.get(CATALOGUE)), StandardCharsets.UTF_8));
            for (int i = 0; i < catalogue.length(); i++) {
                JSONObject item = catalogue.getJSONObject(i);
                String sku = item.getString("productId");
                if (skus.contains(sku)) {
                    found.put(sku, new Product(sku, item.getString("type").equals("subs") ? "SUBSCRIPTION" : "ENTITLED",
                            item.optString("title"), item.optString("description"), item.optString("price")));
                    unavailable.remove(sku);
                }
            }
        } catch (Exception e) {
            status = ProductDataResponse.RequestStatus.FAILED;
        }
        final ProductDataResponse response = new ProductDataResponse(requestId, status, found, unavailable);
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onProductDataResponse(response);
            }
        });
        return requestId;
    }

    /** Nothing is ever bought here, so there are no receipts. */
    public static String getPurchaseUpdates(boolean reset) {
        final String requestId = nextRequestId();
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId,
                        PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, DEVICE_USER, new ArrayList<Receipt>(), false));
            }
        });
        return requestId;
    }

    /** The store takes no payment: the purchase fails; its receipt names the SKU and holds no receipt id. */
    public static String purchase(final String sku) {
        final String requestId = nextRequestId();
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResponse(new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.FAILED,
                        DEVICE_USER, new Receipt(null, sku)));
            }
        });
        return requestId;
    }

    /** There are no receipts to fulfil here. */
    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
    }

    private static String nextRequestId() {
        return "standin-request-" + requestIds.incrementAndGet();
    }

    private static void deliver(Runnable response) {
        if (listener != null) {
            mainHandler.post(response);
        }
    }
}
