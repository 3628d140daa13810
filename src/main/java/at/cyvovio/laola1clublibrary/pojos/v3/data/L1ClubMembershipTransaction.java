/*
 * Reads a membership transaction: purchase date, expiration and renewal as raw strings, plus a
 * voucher. Dates are kept as the text sent in the response and are not parsed.
 */
package at.cyvovio.laola1clublibrary.pojos.v3.data;

import org.json.JSONObject;

/**
 * Stores the data from the club response for the transaction of the membership
 */
public class L1ClubMembershipTransaction {
    private String purchaseDate;
    private String expiration;
    private String renewal;
    private L1ClubVoucher voucher;

    /**
     * Stores the data from the club response for the transaction of the membership
     * @param jsonObject the json object that contains the data from the club response for a transaction
     */
    public L1ClubMembershipTransaction(JSONObject jsonObject) {
        // jsonObject must not be null; missing date keys give empty strings.
        this.purchaseDate = jsonObject.optString("purchase-date");
        this.expiration = jsonObject.optString("expiration");
        this.renewal = jsonObject.optString("renewal");
        // A voucher object is always created. When the voucher key is absent, optJSONObject passes
        // null to the L1ClubVoucher constructor.
        this.voucher = new L1ClubVoucher(jsonObject.optJSONObject("voucher"));
    }

    /**
     * The purchase date of the membership
     * @return the purchase date of the membership
     */
    public String getPurchaseDate() {
        return purchaseDate;
    }

    /**
     * The renewal date of the membership
     * @return the renewal date of the membership
     */
    public String getRenewal() {
        return renewal;
    }

    /**
     * The expiration date of the membership
     * @return the expiration date of the membership
     */
    public String getExpiration() {
        return expiration;
    }

    /**
     * The voucher of the membership
     * @return the voucher of the membership
     */
    public L1ClubVoucher getVoucher() {
        return voucher;
    }
}
