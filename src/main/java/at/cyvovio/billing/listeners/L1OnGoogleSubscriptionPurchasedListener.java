package at.cyvovio.billing.listeners;

public interface L1OnGoogleSubscriptionPurchasedListener {

    /**
     * this method is called when the purchase was successful
     */
    void onGoogleSubscriptionPurchased(String sku);
}
