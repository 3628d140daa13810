package at.cyvovio.billing.listeners;

public interface L1OnIabPurchaseStatusListener {
    void onPurchaseStatusReceived(String sku, boolean purchased);
}
