package at.cyvovio.billing.listeners;

public interface L1OnAmazonSubscriptionPurchasedListener {

    /**
     * this method is called when a purchase was made
     *
     * @param isValidPurchase whether the purchase is valid
     * @param receiptSku      SKU of the purchased receipt
     */
    void onAmazonSubscriptionPurchased(boolean isValidPurchase, String receiptSku);
}
