package at.cyvovio.billing.interfaces;

import at.cyvovio.billing.utilgoogle.IabResult;
import at.cyvovio.billing.utilgoogle.Inventory;
import at.cyvovio.billing.utilgoogle.Purchase;

public interface IL1GoogleBilling {

    /**
     * This method is called once the google billing is ready
     */
    void onGoogleSetupFinished(IabResult result);

    /**
     * This method is called when the billing setup failed
     */
    void onGoogleSetupError();

    /**
     * query item. That's the place to update UI elements if subscriptions or products were paid
     *
     * @param result of the inventory query
     */
    void onQueryInventoryFinished(IabResult result, Inventory inventory);

    /**
     * Returns the result of the product items query from the Google InApp billing
     *
     * @param inventory result
     */
    void onGoogleProductItemsQueried(IabResult result, Inventory inventory);


    /**
     * purchase the item
     */
    void onGoogleItemPurchased(IabResult result, Purchase info);

}
