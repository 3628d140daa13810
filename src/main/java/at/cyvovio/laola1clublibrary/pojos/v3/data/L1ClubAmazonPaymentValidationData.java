/*
 * Reads the productId key of a payment validation response alongside the base error keys.
 */
package at.cyvovio.laola1clublibrary.pojos.v3.data;

import org.json.JSONObject;

/**
 * Returns information with the amazon payment validation request
 */
public class L1ClubAmazonPaymentValidationData extends L1ClubAbsFailData{
    private String productId;

    /**
     * Returns information with the amazon payment validation request
     * @param jsonObject the json object that contains the data from the club response
     */
    public L1ClubAmazonPaymentValidationData(JSONObject jsonObject) {
        super(jsonObject);
        if(jsonObject != null) {
            // productId stays null only when the object itself is null; otherwise it holds the
            // value or an empty string.
            this.productId = jsonObject.optString("productId");
        }
    }

    /**
     * Returns the product Id of a product that will be purchased
     * @return the product Id
     */
    public String getProductId() {
        return productId;
    }
}
