package at.cyvovio.l1videolibrary.ads;

import com.google.gson.annotations.SerializedName;

/**
 * The AdTech ad logic for one ad position: when it plays (a {@code L1VideoConfiguration.PlayTime} name),
 * its type ({@link L1AdTypes}) and timing.
 */
public class L1VideoAdTechLogicItem {
    @SerializedName("type")
    private int type;
    @SerializedName("playTime")
    private String playTime;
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

    public String getPlayTime() {
        return playTime;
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
