/*
 * Reads the type and the account holder of a membership payment from its data object; the holder
 * comes from the key account-holder.
 */
package at.cyvovio.laola1clublibrary.pojos.v3.data;

import org.json.JSONObject;

/**
 * Stores the data from the club response for the payment of the membership
 */
public class L1ClubMembershipPaymentData {
    private String type;
    private String holder;

    /**
     * Stores the data from the club response for the payment of the membership
     * @param jsonObject the json object that contains the data from the club response for a payment
     */
    public L1ClubMembershipPaymentData(JSONObject jsonObject) {
        // jsonObject must not be null; missing keys give empty strings.
        this.type = jsonObject.optString("type");
        this.holder = jsonObject.optString("account-holder");
    }

    /**
     * The holder of the payment
     * @return the holder of the payment
     */
    public String getHolder() {
        return holder;
    }

    /**
     * The type of the payment
     * @return the type of the payment
     */
    public String getType() {
        return type;
    }
}
