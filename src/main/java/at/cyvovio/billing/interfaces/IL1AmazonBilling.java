package at.cyvovio.billing.interfaces;

import at.cyvovio.billing.utilamazon.UserIapData;

import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

import java.util.Map;

public interface IL1AmazonBilling {

    /**
     * This method is called once the amazon billing is ready
     */
    void onAmazonSetupFinished();

    /**
     * add things here which need to be done when amazon data response got called.
     *
     * @param receiptMap the Map of SKU to product data
     */
    void onAmazonProductDataResponse(Map<String, Product> receiptMap);

    /**
     * Called for each receipt returned by a purchase updates query.
     */
    void onAmazonProductItemQueried(Receipt receipt);

    /**
     * query item. That's the place to update UI elements if subscriptions or products were paid
     */
    void onAmazonItemQueryFinished();

    /**
     * purchase the item
     */
    void onAmazonItemPurchased(Receipt receipt, UserData userData);

    /**
     * Returns user data consisting of their user id and market place
     */
    UserIapData getAmazonUserData();
}
