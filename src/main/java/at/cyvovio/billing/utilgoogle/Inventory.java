package at.cyvovio.billing.utilgoogle;

import java.util.HashMap;
import java.util.Map;

/**
 * What a query to the billing service found: store details per SKU and the user's purchases per SKU.
 */
public class Inventory {
    private final Map<String, BillingData> skuMap = new HashMap<>();
    private final Map<String, Purchase> purchaseMap = new HashMap<>();

    /**
     * @return the store details of the SKU, or null if the query didn't return them
     */
    public BillingData getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    /**
     * @return the user's purchase of the SKU, or null if the user doesn't own it
     */
    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    void addSkuDetails(BillingData details) {
        skuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
