package at.cyvovio.l1videolibrary.ads;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The ad logic of the app's ad configuration: ad server base URL, app identifiers for phone and tablet, and
 * the pre-, mid- and post-roll items.
 */
public class L1VideoAdLogicConfig {
    @SerializedName("baseAdUrl")
    private String baseAdUrl;
    @SerializedName("phoneIdent")
    private String phoneIdent;
    @SerializedName("padIdent")
    private String padIdent;
    @SerializedName("prerolls")
    private List<L1VideoAdLogicItem> prerolls;
    @SerializedName("midrolls")
    private List<L1VideoAdLogicItem> midrolls;
    @SerializedName("postrolls")
    private List<L1VideoAdLogicItem> postrolls;

    public String getBaseAdUrl() {
        return baseAdUrl;
    }

    public String getPhoneIdent() {
        return phoneIdent;
    }

    public String getPadIdent() {
        return padIdent;
    }

    public List<L1VideoAdLogicItem> getPrerolls() {
        return prerolls;
    }

    public List<L1VideoAdLogicItem> getMidrolls() {
        return midrolls;
    }

    public List<L1VideoAdLogicItem> getPostrolls() {
        return postrolls;
    }
}
