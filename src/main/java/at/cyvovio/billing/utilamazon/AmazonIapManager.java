package at.cyvovio.billing.utilamazon;

import android.content.Context;
import android.util.Log;

import at.cyvovio.billing.interfaces.IL1AmazonBilling;

import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the state of Amazon in-app purchasing that the purchasing listener reports: the current user,
 * the SKUs that can be bought, and hands successful purchases on to the billing interface.
 */
public class AmazonIapManager {
    private static final String TAG = "AmazonIapManager";

    private final IL1AmazonBilling amazonBilling;
    private final Set<String> purchasableSkus = new HashSet<>();
    private UserIapData userIapData = null;

    public AmazonIapManager(Context context, IL1AmazonBilling amazonBilling) {
        this.amazonBilling = amazonBilling;
    }

    /**
     * @param amazonUserId the user, or null when no user could be read
     */
    public void setAmazonUserId(String amazonUserId, String amazonMarketplace) {
        if (amazonUserId == null) {
            userIapData = null;
        } else if (userIapData == null || !amazonUserId.equals(userIapData.getAmazonUserId())) {
            userIapData = new UserIapData(amazonUserId, amazonMarketplace);
        }
    }

    public UserIapData getUserIapData() {
        return userIapData;
    }

    public void enablePurchaseForSkus(Map<String, Product> productData) {
        if (productData != null) {
            purchasableSkus.addAll(productData.keySet());
        }
    }

    public void disablePurchaseForSkus(Set<String> unavailableSkus) {
        if (unavailableSkus != null) {
            purchasableSkus.removeAll(unavailableSkus);
        }
    }

    /**
     * A purchase went through: the receipt goes to the billing interface, which validates and fulfils it.
     */
    public void handleReceipt(String requestId, Receipt receipt, UserData userData) {
        Log.d(TAG, "handleReceipt: requestId " + requestId + ", sku " + receipt.getSku());
        setAmazonUserId(userData.getUserId(), userData.getMarketplace());
        amazonBilling.onAmazonItemPurchased(receipt, userData);
    }

    public void purchaseFailed(String sku) {
        Log.d(TAG, "purchaseFailed: sku " + sku);
    }
}
