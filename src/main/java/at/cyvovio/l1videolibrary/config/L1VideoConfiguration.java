/*
 * Holds the display and control settings common to each media configuration, filled from an
 * abstract fluent builder that each concrete type extends with its own required source data.
 * Subclass constructors pass their builder to the protected constructor, which copies the shared
 * values once. After that only the ad state and the play time can change, through their setters,
 * starting at TYPE_PRIME and PLAY_MAIN.
 */
package at.cyvovio.l1videolibrary.config;

import android.content.Context;
import android.support.annotation.NonNull;

public abstract class L1VideoConfiguration {
    public enum AdStateType {
        TYPE_PRIME, TYPE_FALLBACK
    }

    public enum PlayTime {
        PLAY_PRE, PLAY_MAIN, PLAY_MID, PLAY_POST
    }

    private Context ctx;

    private AdStateType stateType = AdStateType.TYPE_PRIME;
    private PlayTime playTime = PlayTime.PLAY_MAIN;

    private String title;
    private String subTitle;
    private int playFor;

    private String teaserImgUrl;

    private String shareMessage;
    private String shareUrl;

    private boolean showTitleInPlayer;
    private boolean canControl = false;

    /**
     * Values are copied from the builder here, so later builder calls do not change a
     * configuration that was already built.
     */
    protected L1VideoConfiguration(@NonNull VideoSpecificDataBuilder builder) {
        ctx = builder.ctx;

        title = builder.title;
        subTitle = builder.subTitle;
        playFor = builder.playFor;
        canControl = builder.canControl;

        teaserImgUrl = builder.teaserImgUrl;
        shareMessage = builder.shareMessage;
        shareUrl = builder.shareUrl;

        showTitleInPlayer = builder.showTitleInPlayer;

        // A positive playFor disables control whatever canControl was set to and in whatever
        // order; for example playFor(30) with canControl(true) makes canControl() return false,
        // while a playFor of 0 or less keeps the builder's value.
        if(playFor > 0) {
            canControl = false;
        }
    }

    public Context getCtx() {
        return ctx;
    }

    public AdStateType getStateType() {
        return stateType;
    }

    /**
     * The builder never sets the ad state or the play time, so callers change them on the built
     * object, and every holder of that object sees the change.
     */
    public void setStateType(AdStateType stateType) {
        this.stateType = stateType;
    }

    public PlayTime getPlayTime() {
        return playTime;
    }

    public void setPlayTime(PlayTime playTime) {
        this.playTime = playTime;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getPlayFor() {
        return playFor;
    }

    public String getTeaserImgUrl() {
        return teaserImgUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public boolean isShowTitleInPlayer() {
        return showTitleInPlayer;
    }

    public boolean canControl() {
        return canControl;
    }

    /**
     * By default the title is not shown in the player, control is allowed and playFor is 0; the
     * strings stay null until set.
     */
    public static abstract class VideoSpecificDataBuilder {
        private Context ctx;

        private String title;
        private String subTitle;
        private int playFor;
        private boolean canControl;

        private String teaserImgUrl;

        private String shareMessage;
        private String shareUrl;

        private boolean showTitleInPlayer;

        public VideoSpecificDataBuilder(Context ctx) {
            this.ctx = ctx;
            this.showTitleInPlayer = false;
            this.canControl = true;
            this.playFor = 0;
        }

        /**
         * Each setter returns the base builder type, so calls chained after it reach only base
         * setters and the abstract build().
         */
        public VideoSpecificDataBuilder title(String title) {
            this.title = title;

            return this;
        }

        public VideoSpecificDataBuilder subTitle(String subTitle) {
            this.subTitle = subTitle;

            return this;
        }

        public VideoSpecificDataBuilder playFor(int playFor) {
            this.playFor = playFor;

            return this;
        }

        public VideoSpecificDataBuilder teaserImgUrl(String teaserImgUrl) {
            this.teaserImgUrl = teaserImgUrl;

            return this;
        }

        public VideoSpecificDataBuilder shareMessage(String shareMessage) {
            this.shareMessage = shareMessage;

            return this;
        }

        public VideoSpecificDataBuilder shareUrl(String shareUrl) {
            this.shareUrl = shareUrl;

            return this;
        }

        public VideoSpecificDataBuilder showTitleInPlayer(boolean showTitleInPlayer) {
            this.showTitleInPlayer = showTitleInPlayer;

            return this;
        }

        public VideoSpecificDataBuilder canControl(boolean canControl) {
            this.canControl = canControl;

            return this;
        }

        /**
         * Each subclass builder implements this by calling its own private configuration
         * constructor.
         */
        public abstract L1VideoConfiguration build();
    }
}
