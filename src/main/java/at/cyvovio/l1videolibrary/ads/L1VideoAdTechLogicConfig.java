package at.cyvovio.l1videolibrary.ads;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The AdTech ad logic: ad server base URL, app identifiers for phone and tablet, and the logic item of each
 * ad position by its name.
 */
public class L1VideoAdTechLogicConfig {
    @SerializedName("baseAdUrl")
    private String baseAdUrl;
    @SerializedName("phoneIdent")
    private String phoneIdent;
    @SerializedName("padIdent")
    private String padIdent;
    @SerializedName("adPositions")
    private Map<String, L1VideoAdTechLogicItem> adPositions;

    public String getBaseAdUrl() {
        return baseAdUrl;
    }

    public String getPhoneIdent() {
        return phoneIdent;
    }

    public String getPadIdent() {
        return padIdent;
    }

    /**
     * @return the logic item of that ad position, or null if the position is not configured
     */
    public L1VideoAdTechLogicItem getAdTechLogicItemByAdPosition(String adPosition) {
        if (adPositions == null || adPosition == null) {
            return null;
        }
        return adPositions.get(adPosition);
    }
}
