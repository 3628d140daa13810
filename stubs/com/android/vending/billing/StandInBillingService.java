/*
 * Stand-in for the store app's billing service on the device (not the real store). It knows the
 * products of its catalogue (stubs/standin/data/store-products.json) with their prices, and it takes
 * no payment: every purchase ends unpaid, and the user owns nothing.
 * Register it for IabHelper's bind intent, e.g. under Robolectric:
 *   shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(StandInBillingService.bindIntent(),
 *       StandInBillingService.component(), new StandInBillingService().onBind(null));
 */
package com.android.vending.billing;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

public class StandInBillingService extends Service {

    public static final String CATALOGUE = "stubs/standin/data/store-products.json";

    static final int RESULT_OK = 0;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_ITEM_UNAVAILABLE = 4;
    static final int RESULT_ERROR = 6;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    public static Intent bindIntent() {
        return new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
    }

    public static ComponentName component() {
        return new ComponentName("com.android.vending", StandInBillingService.class.getName());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type))
                        ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                Bundle result = new Bundle();
                ArrayList<String> asked = skusBundle.getStringArrayList("ITEM_ID_LIST");
                ArrayList<String> details = new ArrayList<>();
                try {
                    JSONArray catalogue = catalogue();
                    for (int i = 0; i < catalogue.length(); i++) {
                        JSONObject product = catalogue.getJSONObject(i);
                        if (type.equals(product.getString("type")) && asked != null
                                && asked.contains(product.getString("productId"))) {
                            details.add(product.toString());
                        }
                    }
                } catch (IOException | JSONException e) {
                    result.putInt("RESPONSE_CODE", RESULT_ERROR);
                    return result;
                }
                result.putInt("RESPONSE_CODE", RESULT_OK);
                result.putStringArrayList("DETAILS_LIST", details);
                return result;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                // no payment can be taken here: known products end with an error, unknown ones are unavailable
                Bundle result = new Bundle();
                result.putInt("RESPONSE_CODE", isInCatalogue(sku, type) ? RESULT_ERROR : RESULT_ITEM_UNAVAILABLE);
                return result;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle result = new Bundle();
                result.putInt("RESPONSE_CODE", RESULT_OK);
                result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
                result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
                result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
                return result;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                return RESULT_ITEM_NOT_OWNED;
            }
        };
    }

    static JSONArray catalogue() throws IOException, JSONException {
        return new JSONArray(new String(Files.readAllBytes(Paths.get(CATALOGUE)), StandardCharsets.UTF_8));
    }

    static boolean isInCatalogue(String sku, String type) {
        try {
            JSONArray catalogue = catalogue();
            for (int i = 0; i < catalogue.length(); i++) {
                JSONObject product = catalogue.getJSONObject(i);
                if (product.getString("productId").equals(sku) && product.getString("type").equals(type)) {
                    return true;
                }
            }
        } catch (IOException | JSONException e) {
            return false;
        }
        return false;
    }
}
