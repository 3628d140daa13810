/*
 * Reads one membership object from a club response: plain fields, a price with currency, an
 * optional transaction, and an optional payment with type and data. The name comes from the
 * caller, namely the key under which the membership was found, while identifier is read from the
 * object. Price and currency are the only values with setters; everything else is fixed after
 * construction.
 */
package at.cyvovio.laola1clublibrary.pojos.v3.data;

import org.json.JSONObject;

/**
 * Stores information about a membership
 */
public class L1ClubMembership {
    private String[] allow;
    private String[] deny;
    private String name;
    private String identifier;
    private int duration;
    private String description;
    private String image;
    private String price;
    private String currency;
    private L1ClubMembershipTransaction transaction;
    private String paymentType;
    private L1ClubMembershipPaymentData paymentData;


    /**
     * Stores information about a membership
     * @param name the name of the membership
     * @param jsonObject the json object that contains the data from the club response for a membership
     */
    public L1ClubMembership(String name, JSONObject jsonObject) {
        // jsonObject must not be null, since it is used without a check.
        this.name = name;
        // Missing keys give empty strings from optString and 0 from optInt.
        this.identifier = jsonObject.optString("identifier");
        // optInt also parses numeric strings such as "30" and gives 0 for anything else.
        this.duration = jsonObject.optInt("duration");
        this.description = jsonObject.optString("description");
        this.image = jsonObject.optString("image");

        // Price is nested: {"price": {"amount": "9.99", "currency": "EUR"}} sets price to "9.99"
        // and currency to "EUR". Without a price object both stay null.
        JSONObject priceJsonObject = jsonObject.optJSONObject("price");
        if(priceJsonObject != null) {
            this.price = priceJsonObject.optString("amount");
            this.currency = priceJsonObject.optString("currency");
        }

        // Left null when the response has no transaction object, so getTransaction may return
        // null.
        JSONObject transactionObject = jsonObject.optJSONObject("transaction");
        if(transactionObject != null) {
            transaction = new L1ClubMembershipTransaction(transactionObject);
        }

        // Payment type and data are read only from inside the payment object. paymentData also
        // needs a nested data object, so getPaymentType and getPaymentData may each return null.
        JSONObject paymentObject = jsonObject.optJSONObject("payment");
        if(paymentObject != null) {
            this.paymentType = paymentObject.optString("type");

            JSONObject paymentDataObject = paymentObject.optJSONObject("data");
            if(paymentDataObject != null) {
                this.paymentData = new L1ClubMembershipPaymentData(paymentDataObject);
            }
        }
    }

    /**
     * The name of the membership
     * @return the name of the membership
     */
    public String getName() {
        return name;
    }

    /**
     * The transaction of the membership
     * @return the transaction of the membership
     */
    public L1ClubMembershipTransaction getTransaction() {
        return transaction;
    }

    /**
     * The image of the membership
     * @return the image of the membership
     */
    public String getImage() {
        return image;
    }

    /**
     * The description of the membership
     * @return the description of the membership
     */
    public String getDescription() {
        return description;
    }

    /**
     * The duration of the membership
     * @return the duration of the membership
     */
    public int getDuration() {
        return duration;
    }

    /**
     * The identifier of the membership
     * @return the identifier of the membership
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * The payment type for the membership
     * @return the payment type for the membership
     */
    public String getPaymentType() {
        return paymentType;
    }

    /**
     * The payment data for the membership
     * @return the payment data for the membership
     */
    public L1ClubMembershipPaymentData getPaymentData() {
        return paymentData;
    }

    /**
     * Returns the price
     * @return the price
     */
    public String getPrice() {
        return price;
    }

    /**
     * Sets the price
     * @param price the price
     */
    public void setPrice(String price) {
        // Overwrites the value read from the response.
        this.price = price;
    }

    /**
     * Returns the currency
     * @return the currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * Sets the currency
     * @param currency the currency
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
