package at.cyvovio.l1videolibrary.config;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * L1VideoOverlayConfiguration serves as a configuration capsule for an overlay ad shown over the
 * video, based on the inserted parameters.
 */
public class L1VideoOverlayConfiguration extends L1VideoConfiguration{
    //start time of the overlay
    private long startTime = -1;

    //how long the overlay shall be displayed
    private long showTime = -1;

    //should the ad be shown repeatedly or only once?
    private boolean repeat = false;

    //id of the ad layout
    private int adLayoutId = -1;

    //should the ad be shown for premium members or not?
    private boolean showAtPremium = false;

    //should the premium ad only be shown when live stream is playing or also at on demand?
    private boolean ifPremiumShowOnlyWhenLive = false;


    private L1VideoOverlayConfiguration(@NonNull OverlaySpecificDataBuilder builder) {
        super(builder);

        adLayoutId = builder.adLayoutId;

        startTime = builder.startTime;
        showTime = builder.showTime;
        repeat = builder.repeat;

        showAtPremium = builder.showAtPremium;
        ifPremiumShowOnlyWhenLive = builder.ifPremiumShowOnlyWhenLive;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getShowTime() {
        return showTime;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public int getAdLayoutId() {
        return adLayoutId;
    }

    public boolean isShowAtPremium() {
        return showAtPremium;
    }

    public boolean isIfPremiumShowOnlyWhenLive() {
        return ifPremiumShowOnlyWhenLive;
    }

    public static class OverlaySpecificDataBuilder extends VideoSpecificDataBuilder {
        private long startTime;
        private long showTime;
        private boolean repeat;
        private int adLayoutId;
        private boolean showAtPremium;
        private boolean ifPremiumShowOnlyWhenLive;

        public OverlaySpecificDataBuilder(Context ctx, int adLayoutId) {
            super(ctx);

            this.adLayoutId = adLayoutId;

            this.startTime = 0;
            this.showTime = 0;
            this.repeat = false;

            this.showAtPremium = false;
            this.ifPremiumShowOnlyWhenLive = false;
        }

        public OverlaySpecificDataBuilder startTime(long startTime) {
            this.startTime = startTime;

            return this;
        }

        public OverlaySpecificDataBuilder showTime(long showTime) {
            this.showTime = showTime;

            return this;
        }

        public OverlaySpecificDataBuilder repeat(boolean repeat) {
            this.repeat = repeat;

            return this;
        }

        public OverlaySpecificDataBuilder showAtPremium(boolean showAtPremium) {
            this.showAtPremium = showAtPremium;

            return this;
        }

        public OverlaySpecificDataBuilder ifPremiumShowOnlyWhenLive(boolean ifPremiumShowOnlyWhenLive) {
            this.ifPremiumShowOnlyWhenLive = ifPremiumShowOnlyWhenLive;

            return this;
        }

        @Override
        public L1VideoOverlayConfiguration build() {
            return new L1VideoOverlayConfiguration(this);
        }
    }
}
