package at.cyvovio.l1videolibrary.ads;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * One entry of the ad logic (part of the app's ad configuration JSON): what to play at a pre-, mid- or post-roll
 * position. The type is one of {@link L1AdTypes}.
 */
public class L1VideoAdLogicItem {
    @SerializedName("type")
    private int type;
    @SerializedName("adPosition")
    private String adPosition;
    @SerializedName("mediaTypes")
    private List<Integer> mediaTypes;
    @SerializedName("tags")
    private HashMap<String, String> tags;
    @SerializedName("overlayLayout")
    private String overlayLayout;
    @SerializedName("startTime")
    private long startTime = -1;
    @SerializedName("duration")
    private long duration = -1;
    @SerializedName("repeat")
    private boolean repeat;
    @SerializedName("showAtPremium")
    private boolean showAtPremium;
    @SerializedName("ifPremiumShowOnlyWhenLive")
    private boolean ifPremiumShowOnlyWhenLive;

    public int getType() {
        return type;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public List<Integer> getMediaTypes() {
        return mediaTypes;
    }

    public HashMap<String, String> getTags() {
        return tags;
    }

    public String getOverlayLayout() {
        return overlayLayout;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public boolean isShowAtPremium() {
        return showAtPremium;
    }

    public boolean isIfPremiumShowOnlyWhenLive() {
        return ifPremiumShowOnlyWhenLive;
    }
}
