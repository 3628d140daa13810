/*
 * Reads a voucher from JSON with hyphenated keys into private fields. No field can change after
 * construction, since only getters exist.
 */
package at.cyvovio.laola1clublibrary.pojos.v3.data;

import org.json.JSONObject;

public class L1ClubVoucher {

    private String type;
    private String originalAmount;
    private String redeemingDate;
    private int duration;
    private boolean autoExtension;
    private String promotion;

    public L1ClubVoucher(JSONObject jsonObject) {

        // Null input leaves the strings null, duration 0 and autoExtension false. A missing key
        // gives "", 0 or false instead.
        if (jsonObject != null) {
            type = jsonObject.optString("type");
            // The amount is kept as text, so no number parsing or format check happens here.
            originalAmount = jsonObject.optString("original-amount");
            redeemingDate = jsonObject.optString("redeeming-date");
            duration = jsonObject.optInt("duration");
            autoExtension = jsonObject.optBoolean("auto-extension");
            promotion = jsonObject.optString("promotion");
        }
    }

    public String getType() {
        return type;
    }

    public String getOriginalAmount() {
        return originalAmount;
    }

    public String getRedeemingDate() {
        return redeemingDate;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isAutoExtension() {
        return autoExtension;
    }

    public String getPromotion() {
        return promotion;
    }
}
